/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that subscribes to a Redis channel or channel patterns. */
package io.toro.martini.endpoint;

import java.util.Objects;
import java.util.Set;

/**
 * Subscribes, through the instance's Redis connection, to one channel or to a set of channel
 * patterns, and invokes its service for each message published there.
 */
public final class RedisListenerEndpoint extends Endpoint {

  private final String connectionName;
  private final String channel;
  private final Set<String> patterns;

  private RedisListenerEndpoint(Builder builder) {
    super(builder);
    this.connectionName = builder.connectionName;
    this.channel = builder.channel;
    this.patterns = Endpoint.immutableSet(builder.patterns);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.REDIS_LISTENER;
  }

  /** The Redis database connection of the instance. */
  public String connectionName() {
    return connectionName;
  }

  /** The channel listened on, when no patterns are given. */
  public String channel() {
    return channel;
  }

  /** The channel patterns listened on; never null. */
  public Set<String> patterns() {
    return patterns;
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
    RedisListenerEndpoint other = (RedisListenerEndpoint) o;
    return Objects.equals(connectionName, other.connectionName)
        && Objects.equals(channel, other.channel)
        && Objects.equals(patterns, other.patterns);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(connectionName, channel, patterns);
  }

  @Override
  public String toString() {
    return "RedisListenerEndpoint[" + commonFieldsToString()
        + ", connectionName=" + connectionName
        + ", channel=" + channel
        + ", patterns=" + patterns
        + "]";
  }

  /**
   * Builds a {@link RedisListenerEndpoint}. Unset: no connection, no channel, no patterns.
   */
  public static final class Builder extends Endpoint.Builder<Builder, RedisListenerEndpoint> {

    private String connectionName;
    private String channel;
    private Set<String> patterns = Set.of();

    private Builder() {
    }

    private Builder(RedisListenerEndpoint value) {
      super(value);
      this.connectionName = value.connectionName;
      this.channel = value.channel;
      this.patterns = value.patterns;
    }

    public Builder connectionName(String connectionName) {
      this.connectionName = connectionName;
      return this;
    }

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder patterns(Set<String> patterns) {
      this.patterns = patterns;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public RedisListenerEndpoint build() {
      return new RedisListenerEndpoint(this);
    }
  }
}
