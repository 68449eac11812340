package io.toro.coder.httpclient.request;

import io.toro.coder.httpclient.request.auth.AbstractAuth;
import io.toro.coder.httpclient.request.auth.IntegrateSessionAuth;

/**
 * A request of the HTTP client: its name, method, URL and the auth it is sent with. A new request
 * is a GET without a name, URL or auth.
 */
public class HttpRequest {

  /**
   * The request methods; every method a URL alias accepts has a constant of the same name.
   */
  public enum HttpMethod {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE,
    HEAD,
    OPTIONS
  }

  private String name;

  /**
   * A new request is a GET with auth type NONE. Name and URL stay null until set.
   */
  private HttpMethod httpMethod = HttpMethod.GET;

  private String url;

  /**
   * The auth type only selects which settings apply. Changing it leaves the session settings as
   * they were.
   */
  private AbstractAuth.AuthType authType = AbstractAuth.AuthType.NONE;

  /**
   * Never replaced, so a session id survives switching the auth type away and back.
   */
  private final IntegrateSessionAuth integrateSessionAuth = new IntegrateSessionAuth();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public HttpMethod getHttpMethod() {
    return httpMethod;
  }

  public void setHttpMethod(HttpMethod httpMethod) {
    this.httpMethod = httpMethod;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public AbstractAuth.AuthType getAuthType() {
    return authType;
  }

  /**
   * Which of the request's auth settings apply.
   */
  public void setAuthType(AbstractAuth.AuthType authType) {
    this.authType = authType;
  }

  /**
   * The session auth settings of this request, used when the auth type is
   * {@link AbstractAuth.AuthType#INTEGRATE_SESSION}.
   */
  public IntegrateSessionAuth getIntegrateSessionAuth() {
    return integrateSessionAuth;
  }
}
