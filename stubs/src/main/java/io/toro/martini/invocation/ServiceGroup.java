/* Stand-in for the Martini server's client library (io.toro.martini): the kinds of service groups (Gloop, Flux). */
package io.toro.martini.invocation;

/** A group of invokable services; only its kind is used by the client. */
public final class ServiceGroup {

  /** The kind of a service group. */
  public enum Type {
    GLOOP,
    FLUX
  }

  private ServiceGroup() {
  }
}
