/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that polls an RSS feed. */
package io.toro.martini.endpoint;

import java.net.URI;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Polls the feed at {@link #uri()} every {@link #pollInterval(TimeUnit)} and invokes its service
 * for each entry (only the entries new since the last poll when {@link #onlyNewEntries()}).
 */
public final class RssEndpoint extends Endpoint {

  private final URI uri;
  private final long pollInterval;
  private final TimeUnit pollIntervalUnit;
  private final boolean onlyNewEntries;

  private RssEndpoint(Builder builder) {
    super(builder);
    this.uri = builder.uri;
    this.pollInterval = builder.pollInterval;
    this.pollIntervalUnit = builder.pollIntervalUnit;
    this.onlyNewEntries = builder.onlyNewEntries;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.RSS;
  }

  public URI uri() {
    return uri;
  }

  /** The pollInterval converted to the given unit. */
  public long pollInterval(TimeUnit unit) {
    return unit.convert(pollInterval, pollIntervalUnit);
  }

  public boolean onlyNewEntries() {
    return onlyNewEntries;
  }

  /** A builder holding every field of this endpoint. */
  public Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    RssEndpoint other = (RssEndpoint) o;
    return Objects.equals(uri, other.uri)
        && pollInterval == other.pollInterval
        && Objects.equals(pollIntervalUnit, other.pollIntervalUnit)
        && onlyNewEntries == other.onlyNewEntries;
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(uri, pollInterval, pollIntervalUnit,
        onlyNewEntries);
  }

  @Override
  public String toString() {
    return "RssEndpoint[" + commonFieldsToString()
        + ", uri=" + uri
        + ", pollInterval=" + pollInterval
        + ", pollIntervalUnit=" + pollIntervalUnit
        + ", onlyNewEntries=" + onlyNewEntries
        + "]";
  }

  /**
   * Builds an {@link RssEndpoint}. Unset: no URI, polling every second, all entries.
   */
  public static final class Builder extends Endpoint.Builder<Builder, RssEndpoint> {

    private URI uri;
    private long pollInterval = 1L;
    private TimeUnit pollIntervalUnit = TimeUnit.SECONDS;
    private boolean onlyNewEntries;

    private Builder() {
    }

    private Builder(RssEndpoint value) {
      super(value);
      this.uri = value.uri;
      this.pollInterval = value.pollInterval;
      this.pollIntervalUnit = value.pollIntervalUnit;
      this.onlyNewEntries = value.onlyNewEntries;
    }

    public Builder uri(URI uri) {
      this.uri = uri;
      return this;
    }

    public Builder pollInterval(long pollInterval, TimeUnit unit) {
      this.pollInterval = pollInterval;
      this.pollIntervalUnit = unit;
      return this;
    }

    public Builder onlyNewEntries(boolean onlyNewEntries) {
      this.onlyNewEntries = onlyNewEntries;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public RssEndpoint build() {
      return new RssEndpoint(this);
    }
  }
}
