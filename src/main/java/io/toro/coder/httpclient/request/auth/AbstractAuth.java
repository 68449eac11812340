package io.toro.coder.httpclient.request.auth;

/**
 * The auth settings of a request; its auth type tells which settings apply.
 */
public abstract class AbstractAuth {

  /**
   * The type names which auth settings of a request are read: INTEGRATE_SESSION reads its
   * IntegrateSessionAuth.
   */
  public enum AuthType {
    /** Sent without auth. */
    NONE,
    /** Sent with the server session id of an instance. */
    INTEGRATE_SESSION
  }
}
