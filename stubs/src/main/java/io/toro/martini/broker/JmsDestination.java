/* Stand-in for the Martini server's client library (io.toro.martini): the JMS form of a broker destination (kind and qualified name). */
package io.toro.martini.broker;

import java.util.Locale;
import java.util.Objects;

/**
 * The JMS side of a {@link Destination}: its kind and its qualified name, "queue://name" or
 * "topic://name". A kind the client does not know is {@link Type#UNRECOGNIZED}.
 */
public final class JmsDestination {

  /** The kind of a JMS destination. */
  public enum Type {
    QUEUE,
    TOPIC,
    UNRECOGNIZED
  }

  private final Type type;
  private final String qualifiedName;

  private JmsDestination(Type type, String qualifiedName) {
    this.type = type;
    this.qualifiedName = qualifiedName;
  }

  /** The destination of the given kind and plain name; its qualified name is "{@code <kind>://<name>}". */
  static JmsDestination create(Type type, String name) {
    return new JmsDestination(type, type.name().toLowerCase(Locale.ROOT) + "://" + name);
  }

  public Type type() {
    return type;
  }

  public String qualifiedName() {
    return qualifiedName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof JmsDestination)) {
      return false;
    }
    JmsDestination other = (JmsDestination) o;
    return type == other.type && Objects.equals(qualifiedName, other.qualifiedName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, qualifiedName);
  }

  @Override
  public String toString() {
    return "JmsDestination[type=" + type + ", qualifiedName=" + qualifiedName + "]";
  }
}
