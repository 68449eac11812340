/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that runs an FTP server and invokes its service for uploaded files. */
package io.toro.martini.endpoint;

import java.util.List;
import java.util.Objects;

/**
 * Runs an FTP server on {@link #port()} that the listed users and groups may log in to; its service
 * is invoked for each uploaded file.
 */
public final class FtpServerEndpoint extends Endpoint {

  private final int port;
  private final List<String> users;
  private final List<String> groups;

  private FtpServerEndpoint(Builder builder) {
    super(builder);
    this.port = builder.port;
    this.users = Endpoint.immutableList(builder.users);
    this.groups = Endpoint.immutableList(builder.groups);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.FTP_SERVER;
  }

  public int port() {
    return port;
  }

  /** The users who may log in; never null. */
  public List<String> users() {
    return users;
  }

  /** The groups whose users may log in; never null. */
  public List<String> groups() {
    return groups;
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
    FtpServerEndpoint other = (FtpServerEndpoint) o;
    return port == other.port
        && Objects.equals(users, other.users)
        && Objects.equals(groups, other.groups);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(port, users, groups);
  }

  @Override
  public String toString() {
    return "FtpServerEndpoint[" + commonFieldsToString()
        + ", port=" + port
        + ", users=" + users
        + ", groups=" + groups
        + "]";
  }

  /**
   * Builds an {@link FtpServerEndpoint}. Unset: port 0, nobody allowed.
   */
  public static final class Builder extends Endpoint.Builder<Builder, FtpServerEndpoint> {

    private int port;
    private List<String> users = List.of();
    private List<String> groups = List.of();

    private Builder() {
    }

    private Builder(FtpServerEndpoint value) {
      super(value);
      this.port = value.port;
      this.users = value.users;
      this.groups = value.groups;
    }

    public Builder port(int port) {
      this.port = port;
      return this;
    }

    public Builder users(List<String> users) {
      this.users = users;
      return this;
    }

    public Builder groups(List<String> groups) {
      this.groups = groups;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public FtpServerEndpoint build() {
      return new FtpServerEndpoint(this);
    }
  }
}
