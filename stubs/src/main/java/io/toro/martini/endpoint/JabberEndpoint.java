/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that listens for XMPP (Jabber) messages. */
package io.toro.martini.endpoint;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Logs in to an XMPP server and invokes its service for each chat message received; the service's
 * response may be sent back as the reply.
 */
public final class JabberEndpoint extends Endpoint {

  /** Whether the connection uses TLS: when the server offers it, always, or never. */
  public enum SecurityMode {
    DEFAULT,
    REQUIRED,
    DISABLED
  }

  private final String host;
  private final int port;
  private final String serviceName;
  private final String username;
  private final String password;
  private final String resourceName;
  private final SecurityMode securityMode;
  private final boolean replyWithServiceResponse;
  private final boolean useObjectConverterOnServiceResponse;
  private final long pingInterval;
  private final TimeUnit pingIntervalUnit;
  private final long connectTimeout;
  private final TimeUnit connectTimeoutUnit;
  private final long packetReplyTimeout;
  private final TimeUnit packetReplyTimeoutUnit;
  private final String keystorePath;
  private final String keystoreType;
  private final String pkcs11Library;
  private final boolean enableCompression;
  private final boolean allowEmptyUsername;
  private final boolean allowReconnection;
  private final boolean sendPresence;

  private JabberEndpoint(Builder builder) {
    super(builder);
    this.host = builder.host;
    this.port = builder.port;
    this.serviceName = builder.serviceName;
    this.username = builder.username;
    this.password = builder.password;
    this.resourceName = builder.resourceName;
    this.securityMode = builder.securityMode;
    this.replyWithServiceResponse = builder.replyWithServiceResponse;
    this.useObjectConverterOnServiceResponse = builder.useObjectConverterOnServiceResponse;
    this.pingInterval = builder.pingInterval;
    this.pingIntervalUnit = builder.pingIntervalUnit;
    this.connectTimeout = builder.connectTimeout;
    this.connectTimeoutUnit = builder.connectTimeoutUnit;
    this.packetReplyTimeout = builder.packetReplyTimeout;
    this.packetReplyTimeoutUnit = builder.packetReplyTimeoutUnit;
    this.keystorePath = builder.keystorePath;
    this.keystoreType = builder.keystoreType;
    this.pkcs11Library = builder.pkcs11Library;
    this.enableCompression = builder.enableCompression;
    this.allowEmptyUsername = builder.allowEmptyUsername;
    this.allowReconnection = builder.allowReconnection;
    this.sendPresence = builder.sendPresence;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.JABBER;
  }

  public String host() {
    return host;
  }

  public int port() {
    return port;
  }

  public String serviceName() {
    return serviceName;
  }

  public String username() {
    return username;
  }

  public String password() {
    return password;
  }

  public String resourceName() {
    return resourceName;
  }

  public SecurityMode securityMode() {
    return securityMode;
  }

  public boolean replyWithServiceResponse() {
    return replyWithServiceResponse;
  }

  public boolean useObjectConverterOnServiceResponse() {
    return useObjectConverterOnServiceResponse;
  }

  /** The pingInterval as stored, in the unit it was given in. */
  public long pingInterval() {
    return pingInterval;
  }

  /** The pingInterval converted to the given unit. */
  public long pingInterval(TimeUnit unit) {
    return unit.convert(pingInterval, pingIntervalUnit);
  }

  /** The connectTimeout as stored, in the unit it was given in. */
  public long connectTimeout() {
    return connectTimeout;
  }

  /** The packetReplyTimeout as stored, in the unit it was given in. */
  public long packetReplyTimeout() {
    return packetReplyTimeout;
  }

  public String keystorePath() {
    return keystorePath;
  }

  public String keystoreType() {
    return keystoreType;
  }

  public String pkcs11Library() {
    return pkcs11Library;
  }

  public boolean enableCompression() {
    return enableCompression;
  }

  public boolean allowEmptyUsername() {
    return allowEmptyUsername;
  }

  public boolean allowReconnection() {
    return allowReconnection;
  }

  public boolean sendPresence() {
    return sendPresence;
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
    JabberEndpoint other = (JabberEndpoint) o;
    return Objects.equals(host, other.host)
        && port == other.port
        && Objects.equals(serviceName, other.serviceName)
        && Objects.equals(username, other.username)
        && Objects.equals(password, other.password)
        && Objects.equals(resourceName, other.resourceName)
        && Objects.equals(securityMode, other.securityMode)
        && replyWithServiceResponse == other.replyWithServiceResponse
        && useObjectConverterOnServiceResponse == other.useObjectConverterOnServiceResponse
        && pingInterval == other.pingInterval
        && Objects.equals(pingIntervalUnit, other.pingIntervalUnit)
        && connectTimeout == other.connectTimeout
        && Objects.equals(connectTimeoutUnit, other.connectTimeoutUnit)
        && packetReplyTimeout == other.packetReplyTimeout
        && Objects.equals(packetReplyTimeoutUnit, other.packetReplyTimeoutUnit)
        && Objects.equals(keystorePath, other.keystorePath)
        && Objects.equals(keystoreType, other.keystoreType)
        && Objects.equals(pkcs11Library, other.pkcs11Library)
        && enableCompression == other.enableCompression
        && allowEmptyUsername == other.allowEmptyUsername
        && allowReconnection == other.allowReconnection
        && sendPresence == other.sendPresence;
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(host, port, serviceName, username, password,
        resourceName, securityMode, replyWithServiceResponse, useObjectConverterOnServiceResponse,
        pingInterval, pingIntervalUnit, connectTimeout, connectTimeoutUnit, packetReplyTimeout,
        packetReplyTimeoutUnit, keystorePath, keystoreType, pkcs11Library, enableCompression,
        allowEmptyUsername, allowReconnection, sendPresence);
  }

  @Override
  public String toString() {
    return "JabberEndpoint[" + commonFieldsToString()
        + ", host=" + host
        + ", port=" + port
        + ", serviceName=" + serviceName
        + ", username=" + username
        + ", password=" + password
        + ", resourceName=" + resourceName
        + ", securityMode=" + securityMode
        + ", replyWithServiceResponse=" + replyWithServiceResponse
        + ", useObjectConverterOnServiceResponse=" + useObjectConverterOnServiceResponse
        + ", pingInterval=" + pingInterval
        + ", pingIntervalUnit=" + pingIntervalUnit
        + ", connectTimeout=" + connectTimeout
        + ", connectTimeoutUnit=" + connectTimeoutUnit
        + ", packetReplyTimeout=" + packetReplyTimeout
        + ", packetReplyTimeoutUnit=" + packetReplyTimeoutUnit
        + ", keystorePath=" + keystorePath
        + ", keystoreType=" + keystoreType
        + ", pkcs11Library=" + pkcs11Library
        + ", enableCompression=" + enableCompression
        + ", allowEmptyUsername=" + allowEmptyUsername
        + ", allowReconnection=" + allowReconnection
        + ", sendPresence=" + sendPresence
        + "]";
  }

  /**
   * Builds a {@link JabberEndpoint}. Unset: port 5222, security DEFAULT, ping every 20 s,
   * connect timeout 50 000 ms, packet reply timeout 10 000 ms, reconnection allowed, other
   * flags false, strings null.
   */
  public static final class Builder extends Endpoint.Builder<Builder, JabberEndpoint> {

    private String host;
    private int port = 5222;
    private String serviceName;
    private String username;
    private String password;
    private String resourceName;
    private SecurityMode securityMode = SecurityMode.DEFAULT;
    private boolean replyWithServiceResponse;
    private boolean useObjectConverterOnServiceResponse;
    private long pingInterval = 20L;
    private TimeUnit pingIntervalUnit = TimeUnit.SECONDS;
    private long connectTimeout = 50_000L;
    private TimeUnit connectTimeoutUnit = TimeUnit.MILLISECONDS;
    private long packetReplyTimeout = 10_000L;
    private TimeUnit packetReplyTimeoutUnit = TimeUnit.MILLISECONDS;
    private String keystorePath;
    private String keystoreType;
    private String pkcs11Library;
    private boolean enableCompression;
    private boolean allowEmptyUsername;
    private boolean allowReconnection = true;
    private boolean sendPresence;

    private Builder() {
    }

    private Builder(JabberEndpoint value) {
      super(value);
      this.host = value.host;
      this.port = value.port;
      this.serviceName = value.serviceName;
      this.username = value.username;
      this.password = value.password;
      this.resourceName = value.resourceName;
      this.securityMode = value.securityMode;
      this.replyWithServiceResponse = value.replyWithServiceResponse;
      this.useObjectConverterOnServiceResponse = value.useObjectConverterOnServiceResponse;
      this.pingInterval = value.pingInterval;
      this.pingIntervalUnit = value.pingIntervalUnit;
      this.connectTimeout = value.connectTimeout;
      this.connectTimeoutUnit = value.connectTimeoutUnit;
      this.packetReplyTimeout = value.packetReplyTimeout;
      this.packetReplyTimeoutUnit = value.packetReplyTimeoutUnit;
      this.keystorePath = value.keystorePath;
      this.keystoreType = value.keystoreType;
      this.pkcs11Library = value.pkcs11Library;
      this.enableCompression = value.enableCompression;
      this.allowEmptyUsername = value.allowEmptyUsername;
      this.allowReconnection = value.allowReconnection;
      this.sendPresence = value.sendPresence;
    }

    public Builder host(String host) {
      this.host = host;
      return this;
    }

    public Builder port(int port) {
      this.port = port;
      return this;
    }

    public Builder serviceName(String serviceName) {
      this.serviceName = serviceName;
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

    public Builder resourceName(String resourceName) {
      this.resourceName = resourceName;
      return this;
    }

    public Builder securityMode(SecurityMode securityMode) {
      this.securityMode = securityMode;
      return this;
    }

    public Builder replyWithServiceResponse(boolean replyWithServiceResponse) {
      this.replyWithServiceResponse = replyWithServiceResponse;
      return this;
    }

    public Builder useObjectConverterOnServiceResponse(boolean useObjectConverterOnServiceResponse) {
      this.useObjectConverterOnServiceResponse = useObjectConverterOnServiceResponse;
      return this;
    }

    public Builder pingInterval(long pingInterval, TimeUnit unit) {
      this.pingInterval = pingInterval;
      this.pingIntervalUnit = unit;
      return this;
    }

    /** Sets the pingInterval in the unit this builder already holds. */
    public Builder pingInterval(long pingInterval) {
      this.pingInterval = pingInterval;
      return this;
    }

    public Builder connectTimeout(long connectTimeout, TimeUnit unit) {
      this.connectTimeout = connectTimeout;
      this.connectTimeoutUnit = unit;
      return this;
    }

    /** Sets the connectTimeout in the unit this builder already holds. */
    public Builder connectTimeout(long connectTimeout) {
      this.connectTimeout = connectTimeout;
      return this;
    }

    public Builder packetReplyTimeout(long packetReplyTimeout, TimeUnit unit) {
      this.packetReplyTimeout = packetReplyTimeout;
      this.packetReplyTimeoutUnit = unit;
      return this;
    }

    /** Sets the packetReplyTimeout in the unit this builder already holds. */
    public Builder packetReplyTimeout(long packetReplyTimeout) {
      this.packetReplyTimeout = packetReplyTimeout;
      return this;
    }

    public Builder keystorePath(String keystorePath) {
      this.keystorePath = keystorePath;
      return this;
    }

    public Builder keystoreType(String keystoreType) {
      this.keystoreType = keystoreType;
      return this;
    }

    public Builder pkcs11Library(String pkcs11Library) {
      this.pkcs11Library = pkcs11Library;
      return this;
    }

    public Builder enableCompression(boolean enableCompression) {
      this.enableCompression = enableCompression;
      return this;
    }

    public Builder allowEmptyUsername(boolean allowEmptyUsername) {
      this.allowEmptyUsername = allowEmptyUsername;
      return this;
    }

    public Builder allowReconnection(boolean allowReconnection) {
      this.allowReconnection = allowReconnection;
      return this;
    }

    public Builder sendPresence(boolean sendPresence) {
      this.sendPresence = sendPresence;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public JabberEndpoint build() {
      return new JabberEndpoint(this);
    }
  }
}
