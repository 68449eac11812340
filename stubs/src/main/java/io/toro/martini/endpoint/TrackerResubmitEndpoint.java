/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that resubmits tracker documents that reach a state. */
package io.toro.martini.endpoint;

import java.util.Objects;

/**
 * Resubmits to its service the tracker documents of {@link #documentType()} that reach
 * {@link #documentState()}.
 */
public final class TrackerResubmitEndpoint extends Endpoint {

  private final String documentState;

  private TrackerResubmitEndpoint(Builder builder) {
    super(builder);
    this.documentState = builder.documentState;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.TRACKER_RESUBMIT;
  }

  public String documentState() {
    return documentState;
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
    TrackerResubmitEndpoint other = (TrackerResubmitEndpoint) o;
    return Objects.equals(documentState, other.documentState);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(documentState);
  }

  @Override
  public String toString() {
    return "TrackerResubmitEndpoint[" + commonFieldsToString()
        + ", documentState=" + documentState
        + "]";
  }

  /**
   * Builds a {@link TrackerResubmitEndpoint}. Unset: no state.
   */
  public static final class Builder extends Endpoint.Builder<Builder, TrackerResubmitEndpoint> {

    private String documentState;

    private Builder() {
    }

    private Builder(TrackerResubmitEndpoint value) {
      super(value);
      this.documentState = value.documentState;
    }

    public Builder documentState(String documentState) {
      this.documentState = documentState;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public TrackerResubmitEndpoint build() {
      return new TrackerResubmitEndpoint(this);
    }
  }
}
