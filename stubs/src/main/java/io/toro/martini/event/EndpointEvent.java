/* Stand-in for the Martini server's client library (io.toro.martini): the server's notice that an endpoint of a package changed. */
package io.toro.martini.event;

import io.toro.martini.endpoint.Endpoint;
import java.util.Objects;

/** Something happened to an endpoint of a package: the endpoint as it now is, its package, and what happened. */
public final class EndpointEvent {

  private final Endpoint endpoint;
  private final String packageName;
  private final Endpoint.Event event;

  private EndpointEvent(Endpoint endpoint, String packageName, Endpoint.Event event) {
    this.endpoint = endpoint;
    this.packageName = packageName;
    this.event = event;
  }

  public static EndpointEvent create(Endpoint endpoint, String packageName, Endpoint.Event event) {
    return new EndpointEvent(endpoint, packageName, event);
  }

  public Endpoint endpoint() {
    return endpoint;
  }

  public String packageName() {
    return packageName;
  }

  public Endpoint.Event event() {
    return event;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof EndpointEvent)) {
      return false;
    }
    EndpointEvent other = (EndpointEvent) o;
    return Objects.equals(endpoint, other.endpoint) && Objects.equals(packageName, other.packageName)
        && event == other.event;
  }

  @Override
  public int hashCode() {
    return Objects.hash(endpoint, packageName, event);
  }

  @Override
  public String toString() {
    return "EndpointEvent[endpoint=" + endpoint + ", packageName=" + packageName + ", event=" + event + "]";
  }
}
