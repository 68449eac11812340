/* Stand-in for the Martini server's client library (io.toro.martini): a broker destination, a queue or a topic by name. */
package io.toro.martini.broker;

import java.util.Objects;

/**
 * A destination on the instance's message broker: a queue or a topic by name. Its qualified name is
 * "queue://name" or "topic://name"; an empty name is allowed.
 */
public final class Destination {

  /** The kind of a destination. */
  public enum Type {
    QUEUE,
    TOPIC
  }

  private final JmsDestination jmsDestination;

  private Destination(JmsDestination jmsDestination) {
    this.jmsDestination = jmsDestination;
  }

  /** The destination of the given kind with the given plain name. */
  public static Destination create(Type type, String name) {
    return new Destination(JmsDestination.create(JmsDestination.Type.valueOf(type.name()), name));
  }

  /** "queue://name" or "topic://name". */
  public String qualifiedName() {
    return jmsDestination.qualifiedName();
  }

  public JmsDestination jmsDestination() {
    return jmsDestination;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Destination)) {
      return false;
    }
    return Objects.equals(jmsDestination, ((Destination) o).jmsDestination);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(jmsDestination);
  }

  @Override
  public String toString() {
    return "Destination[jmsDestination=" + jmsDestination + "]";
  }
}
