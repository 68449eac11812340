/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that polls a directory on an FTP, FTPS or SFTP server. */
package io.toro.martini.endpoint;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Polls {@link #directory()} on a remote FTP, FTPS or SFTP server every poll interval and invokes
 * its service for the changes in {@link #eventTypes()}; {@link #action()} is then done on the file.
 */
public final class FtpClientEndpoint extends Endpoint {

  /** The file transfer protocol. */
  public enum Protocol {
    FTP,
    FTPS,
    SFTP
  }

  /** The file changes that trigger the endpoint. */
  public enum EventType {
    ADDITION,
    MODIFICATION,
    DELETION
  }

  /** What is done on a remote file once it is processed. */
  public enum Action {
    DELETE
  }

  private final Protocol protocol;
  private final String host;
  private final int port;
  private final String username;
  private final String password;
  private final String directory;
  private final boolean passive;
  private final boolean onlyAllowKnownRsaKeys;
  private final Set<EventType> eventTypes;
  private final Action action;
  private final boolean doActionOnException;
  private final long pollInterval;
  private final TimeUnit pollIntervalUnit;

  private FtpClientEndpoint(Builder builder) {
    super(builder);
    this.protocol = builder.protocol;
    this.host = builder.host;
    this.port = builder.port;
    this.username = builder.username;
    this.password = builder.password;
    this.directory = builder.directory;
    this.passive = builder.passive;
    this.onlyAllowKnownRsaKeys = builder.onlyAllowKnownRsaKeys;
    this.eventTypes = Endpoint.immutableSet(builder.eventTypes);
    this.action = builder.action;
    this.doActionOnException = builder.doActionOnException;
    this.pollInterval = builder.pollInterval;
    this.pollIntervalUnit = builder.pollIntervalUnit;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.FTP_CLIENT;
  }

  public Protocol protocol() {
    return protocol;
  }

  public String host() {
    return host;
  }

  public int port() {
    return port;
  }

  public String username() {
    return username;
  }

  public String password() {
    return password;
  }

  public String directory() {
    return directory;
  }

  public boolean passive() {
    return passive;
  }

  /** Only for SFTP: accept known host keys only. */
  public boolean onlyAllowKnownRsaKeys() {
    return onlyAllowKnownRsaKeys;
  }

  /** The changes watched for; never null. */
  public Set<EventType> eventTypes() {
    return eventTypes;
  }

  public Action action() {
    return action;
  }

  public boolean doActionOnException() {
    return doActionOnException;
  }

  /** The pollInterval as stored, in the unit it was given in. */
  public long pollInterval() {
    return pollInterval;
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
    FtpClientEndpoint other = (FtpClientEndpoint) o;
    return Objects.equals(protocol, other.protocol)
        && Objects.equals(host, other.host)
        && port == other.port
        && Objects.equals(username, other.username)
        && Objects.equals(password, other.password)
        && Objects.equals(directory, other.directory)
        && passive == other.passive
        && onlyAllowKnownRsaKeys == other.onlyAllowKnownRsaKeys
        && Objects.equals(eventTypes, other.eventTypes)
        && Objects.equals(action, other.action)
        && doActionOnException == other.doActionOnException
        && pollInterval == other.pollInterval
        && Objects.equals(pollIntervalUnit, other.pollIntervalUnit);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(protocol, host, port, username, password, directory,
        passive, onlyAllowKnownRsaKeys, eventTypes, action, doActionOnException, pollInterval,
        pollIntervalUnit);
  }

  @Override
  public String toString() {
    return "FtpClientEndpoint[" + commonFieldsToString()
        + ", protocol=" + protocol
        + ", host=" + host
        + ", port=" + port
        + ", username=" + username
        + ", password=" + password
        + ", directory=" + directory
        + ", passive=" + passive
        + ", onlyAllowKnownRsaKeys=" + onlyAllowKnownRsaKeys
        + ", eventTypes=" + eventTypes
        + ", action=" + action
        + ", doActionOnException=" + doActionOnException
        + ", pollInterval=" + pollInterval
        + ", pollIntervalUnit=" + pollIntervalUnit
        + "]";
  }

  /**
   * Builds an {@link FtpClientEndpoint}. Unset: FTP, additions only, DELETE, polling every second.
   */
  public static final class Builder extends Endpoint.Builder<Builder, FtpClientEndpoint> {

    private Protocol protocol = Protocol.FTP;
    private String host;
    private int port;
    private String username;
    private String password;
    private String directory;
    private boolean passive;
    private boolean onlyAllowKnownRsaKeys;
    private Set<EventType> eventTypes = EnumSet.of(EventType.ADDITION);
    private Action action = Action.DELETE;
    private boolean doActionOnException;
    private long pollInterval = 1L;
    private TimeUnit pollIntervalUnit = TimeUnit.SECONDS;

    private Builder() {
    }

    private Builder(FtpClientEndpoint value) {
      super(value);
      this.protocol = value.protocol;
      this.host = value.host;
      this.port = value.port;
      this.username = value.username;
      this.password = value.password;
      this.directory = value.directory;
      this.passive = value.passive;
      this.onlyAllowKnownRsaKeys = value.onlyAllowKnownRsaKeys;
      this.eventTypes = value.eventTypes;
      this.action = value.action;
      this.doActionOnException = value.doActionOnException;
      this.pollInterval = value.pollInterval;
      this.pollIntervalUnit = value.pollIntervalUnit;
    }

    public Builder protocol(Protocol protocol) {
      this.protocol = protocol;
      return this;
    }

    public Builder host(String host) {
      this.host = host;
      return this;
    }

    public Builder port(int port) {
      this.port = port;
      return this;
    }

    public Builder username(String username) {
      this.username = username;
      return this;
    }

    public Builder password(String password) {
      this.password = password;
      return this;
    }

    public Builder directory(String directory) {
      this.directory = directory;
      return this;
    }

    public Builder passive(boolean passive) {
      this.passive = passive;
      return this;
    }

    public Builder onlyAllowKnownRsaKeys(boolean onlyAllowKnownRsaKeys) {
      this.onlyAllowKnownRsaKeys = onlyAllowKnownRsaKeys;
      return this;
    }

    public Builder eventTypes(Set<EventType> eventTypes) {
      this.eventTypes = eventTypes;
      return this;
    }

    public Builder action(Action action) {
      this.action = action;
      return this;
    }

    public Builder doActionOnException(boolean doActionOnException) {
      this.doActionOnException = doActionOnException;
      return this;
    }

    public Builder pollInterval(long pollInterval, TimeUnit unit) {
      this.pollInterval = pollInterval;
      this.pollIntervalUnit = unit;
      return this;
    }

    /** Sets the pollInterval in the unit this builder already holds. */
    public Builder pollInterval(long pollInterval) {
      this.pollInterval = pollInterval;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public FtpClientEndpoint build() {
      return new FtpClientEndpoint(this);
    }
  }
}
