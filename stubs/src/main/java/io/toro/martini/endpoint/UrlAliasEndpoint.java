/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that exposes a service at a REST URL alias. */
package io.toro.martini.endpoint;

import io.toro.martini.web.HttpMethod;
import java.util.Objects;
import java.util.Set;

/**
 * Exposes its service as a REST call at "&lt;instance&gt;/api/&lt;alias&gt;" for the given HTTP methods;
 * when secured, only the listed users and groups may call it.
 */
public final class UrlAliasEndpoint extends Endpoint {

  private final String urlAlias;
  private final Set<HttpMethod> httpMethods;
  private final boolean secured;
  private final Set<String> users;
  private final Set<String> groups;

  private UrlAliasEndpoint(Builder builder) {
    super(builder);
    this.urlAlias = builder.urlAlias;
    this.httpMethods = Endpoint.immutableSet(builder.httpMethods);
    this.secured = builder.secured;
    this.users = Endpoint.immutableSet(builder.users);
    this.groups = Endpoint.immutableSet(builder.groups);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.URL_ALIAS;
  }

  public String urlAlias() {
    return urlAlias;
  }

  /** The accepted request methods; empty means GET. Never null. */
  public Set<HttpMethod> httpMethods() {
    return httpMethods;
  }

  /** Whether calls need an authenticated session. */
  public boolean secured() {
    return secured;
  }

  /** The users allowed when secured; never null. */
  public Set<String> users() {
    return users;
  }

  /** The groups allowed when secured; never null. */
  public Set<String> groups() {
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
    UrlAliasEndpoint other = (UrlAliasEndpoint) o;
    return Objects.equals(urlAlias, other.urlAlias)
        && Objects.equals(httpMethods, other.httpMethods)
        && secured == other.secured
        && Objects.equals(users, other.users)
        && Objects.equals(groups, other.groups);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(urlAlias, httpMethods, secured, users, groups);
  }

  @Override
  public String toString() {
    return "UrlAliasEndpoint[" + commonFieldsToString()
        + ", urlAlias=" + urlAlias
        + ", httpMethods=" + httpMethods
        + ", secured=" + secured
        + ", users=" + users
        + ", groups=" + groups
        + "]";
  }

  /**
   * Builds a {@link UrlAliasEndpoint}. Unset: no alias, no methods (meaning GET), not secured, nobody allowed.
   */
  public static final class Builder extends Endpoint.Builder<Builder, UrlAliasEndpoint> {

    private String urlAlias;
    private Set<HttpMethod> httpMethods = Set.of();
    private boolean secured;
    private Set<String> users = Set.of();
    private Set<String> groups = Set.of();

    private Builder() {
    }

    private Builder(UrlAliasEndpoint value) {
      super(value);
      this.urlAlias = value.urlAlias;
      this.httpMethods = value.httpMethods;
      this.secured = value.secured;
      this.users = value.users;
      this.groups = value.groups;
    }

    public Builder urlAlias(String urlAlias) {
      this.urlAlias = urlAlias;
      return this;
    }

    public Builder httpMethods(Set<HttpMethod> httpMethods) {
      this.httpMethods = httpMethods;
      return this;
    }

    public Builder secured(boolean secured) {
      this.secured = secured;
      return this;
    }

    public Builder users(Set<String> users) {
      this.users = users;
      return this;
    }

    public Builder groups(Set<String> groups) {
      this.groups = groups;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public UrlAliasEndpoint build() {
      return new UrlAliasEndpoint(this);
    }
  }
}
