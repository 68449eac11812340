package io.toro.coder.httpclient.request.auth;

/**
 * Sends a request in a server session. The session id may be a placeholder such as
 * "[[&lt;instance&gt;.currentSessionId]]", which stands for the current session of that instance.
 */
public class IntegrateSessionAuth extends AbstractAuth {

  /**
   * Kept as given, a literal id or a placeholder; nothing here resolves the placeholder. Null
   * until set.
   */
  private String sessionId;

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }
}
