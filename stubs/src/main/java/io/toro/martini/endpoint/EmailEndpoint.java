/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that polls a mailbox and invokes its service per message. */
package io.toro.martini.endpoint;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Polls a mailbox over IMAP or POP3 every {@link #pollInterval(TimeUnit)} and invokes its service
 * for each message; the service's output may be mailed back through the reply (SMTP) settings.
 */
public final class EmailEndpoint extends Endpoint {

  /** The mailbox protocol. */
  public enum Protocol {
    IMAP,
    POP3
  }

  private final Protocol protocol;
  private final String host;
  private final int port;
  private final boolean ssl;
  private final String username;
  private final String password;
  private final long pollInterval;
  private final TimeUnit pollIntervalUnit;
  private final boolean deleteOnReceive;
  private final boolean sendOutputAsReply;
  private final boolean sendReplyOnError;
  private final String replyHost;
  private final int replyPort;
  private final boolean replySsl;
  private final String replyUsername;
  private final String replyPassword;
  private final String replyFrom;

  private EmailEndpoint(Builder builder) {
    super(builder);
    this.protocol = builder.protocol;
    this.host = builder.host;
    this.port = builder.port;
    this.ssl = builder.ssl;
    this.username = builder.username;
    this.password = builder.password;
    this.pollInterval = builder.pollInterval;
    this.pollIntervalUnit = builder.pollIntervalUnit;
    this.deleteOnReceive = builder.deleteOnReceive;
    this.sendOutputAsReply = builder.sendOutputAsReply;
    this.sendReplyOnError = builder.sendReplyOnError;
    this.replyHost = builder.replyHost;
    this.replyPort = builder.replyPort;
    this.replySsl = builder.replySsl;
    this.replyUsername = builder.replyUsername;
    this.replyPassword = builder.replyPassword;
    this.replyFrom = builder.replyFrom;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.EMAIL;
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

  public boolean ssl() {
    return ssl;
  }

  public String username() {
    return username;
  }

  public String password() {
    return password;
  }

  /** The pollInterval converted to the given unit. */
  public long pollInterval(TimeUnit unit) {
    return unit.convert(pollInterval, pollIntervalUnit);
  }

  public boolean deleteOnReceive() {
    return deleteOnReceive;
  }

  public boolean sendOutputAsReply() {
    return sendOutputAsReply;
  }

  public boolean sendReplyOnError() {
    return sendReplyOnError;
  }

  public String replyHost() {
    return replyHost;
  }

  public int replyPort() {
    return replyPort;
  }

  public boolean replySsl() {
    return replySsl;
  }

  public String replyUsername() {
    return replyUsername;
  }

  public String replyPassword() {
    return replyPassword;
  }

  public String replyFrom() {
    return replyFrom;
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
    EmailEndpoint other = (EmailEndpoint) o;
    return Objects.equals(protocol, other.protocol)
        && Objects.equals(host, other.host)
        && port == other.port
        && ssl == other.ssl
        && Objects.equals(username, other.username)
        && Objects.equals(password, other.password)
        && pollInterval == other.pollInterval
        && Objects.equals(pollIntervalUnit, other.pollIntervalUnit)
        && deleteOnReceive == other.deleteOnReceive
        && sendOutputAsReply == other.sendOutputAsReply
        && sendReplyOnError == other.sendReplyOnError
        && Objects.equals(replyHost, other.replyHost)
        && replyPort == other.replyPort
        && replySsl == other.replySsl
        && Objects.equals(replyUsername, other.replyUsername)
        && Objects.equals(replyPassword, other.replyPassword)
        && Objects.equals(replyFrom, other.replyFrom);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(protocol, host, port, ssl, username, password,
        pollInterval, pollIntervalUnit, deleteOnReceive, sendOutputAsReply, sendReplyOnError,
        replyHost, replyPort, replySsl, replyUsername, replyPassword, replyFrom);
  }

  @Override
  public String toString() {
    return "EmailEndpoint[" + commonFieldsToString()
        + ", protocol=" + protocol
        + ", host=" + host
        + ", port=" + port
        + ", ssl=" + ssl
        + ", username=" + username
        + ", password=" + password
        + ", pollInterval=" + pollInterval
        + ", pollIntervalUnit=" + pollIntervalUnit
        + ", deleteOnReceive=" + deleteOnReceive
        + ", sendOutputAsReply=" + sendOutputAsReply
        + ", sendReplyOnError=" + sendReplyOnError
        + ", replyHost=" + replyHost
        + ", replyPort=" + replyPort
        + ", replySsl=" + replySsl
        + ", replyUsername=" + replyUsername
        + ", replyPassword=" + replyPassword
        + ", replyFrom=" + replyFrom
        + "]";
  }

  /**
   * Builds an {@link EmailEndpoint}. Unset: IMAP, polling every second, reply port 25,
   * flags false, strings null.
   */
  public static final class Builder extends Endpoint.Builder<Builder, EmailEndpoint> {

    private Protocol protocol = Protocol.IMAP;
    private String host;
    private int port;
    private boolean ssl;
    private String username;
    private String password;
    private long pollInterval = 1L;
    private TimeUnit pollIntervalUnit = TimeUnit.SECONDS;
    private boolean deleteOnReceive;
    private boolean sendOutputAsReply;
    private boolean sendReplyOnError;
    private String replyHost;
    private int replyPort = 25;
    private boolean replySsl;
    private String replyUsername;
    private String replyPassword;
    private String replyFrom;

    private Builder() {
    }

    private Builder(EmailEndpoint value) {
      super(value);
      this.protocol = value.protocol;
      this.host = value.host;
      this.port = value.port;
      this.ssl = value.ssl;
      this.username = value.username;
      this.password = value.password;
      this.pollInterval = value.pollInterval;
      this.pollIntervalUnit = value.pollIntervalUnit;
      this.deleteOnReceive = value.deleteOnReceive;
      this.sendOutputAsReply = value.sendOutputAsReply;
      this.sendReplyOnError = value.sendReplyOnError;
      this.replyHost = value.replyHost;
      this.replyPort = value.replyPort;
      this.replySsl = value.replySsl;
      this.replyUsername = value.replyUsername;
      this.replyPassword = value.replyPassword;
      this.replyFrom = value.replyFrom;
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

    public Builder ssl(boolean ssl) {
      this.ssl = ssl;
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

    public Builder pollInterval(long pollInterval, TimeUnit unit) {
      this.pollInterval = pollInterval;
      this.pollIntervalUnit = unit;
      return this;
    }

    public Builder deleteOnReceive(boolean deleteOnReceive) {
      this.deleteOnReceive = deleteOnReceive;
      return this;
    }

    public Builder sendOutputAsReply(boolean sendOutputAsReply) {
      this.sendOutputAsReply = sendOutputAsReply;
      return this;
    }

    public Builder sendReplyOnError(boolean sendReplyOnError) {
      this.sendReplyOnError = sendReplyOnError;
      return this;
    }

    public Builder replyHost(String replyHost) {
      this.replyHost = replyHost;
      return this;
    }

    public Builder replyPort(int replyPort) {
      this.replyPort = replyPort;
      return this;
    }

    public Builder replySsl(boolean replySsl) {
      this.replySsl = replySsl;
      return this;
    }

    public Builder replyUsername(String replyUsername) {
      this.replyUsername = replyUsername;
      return this;
    }

    public Builder replyPassword(String replyPassword) {
      this.replyPassword = replyPassword;
      return this;
    }

    public Builder replyFrom(String replyFrom) {
      this.replyFrom = replyFrom;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public EmailEndpoint build() {
      return new EmailEndpoint(this);
    }
  }
}
