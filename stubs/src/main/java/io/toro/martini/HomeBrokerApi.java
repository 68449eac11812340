/* Stand-in for the Martini server (io.toro.martini), in-process: the JMS destinations of a home (conf/jms-destinations.txt) and the messages sent to them. */
package io.toro.martini;

import io.toro.martini.broker.BrokerApi;
import io.toro.martini.broker.Destination;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * {@code conf/jms-destinations.txt} has a qualified name per line, "queue://name" or
 * "topic://name". A message sent to one is appended to {@code logs/jms/<queue|topic>/<name>.log}.
 */
final class HomeBrokerApi implements BrokerApi {

  private final Home home;

  HomeBrokerApi(Home home) {
    this.home = home;
  }

  @Override
  public List<Destination> getDestinations() {
    List<Destination> destinations = new ArrayList<>();
    for (String line : home.readLines("jms-destinations.txt")) {
      destinations.add(parse(line));
    }
    return destinations;
  }

  @Override
  public void sendMessage(String destinationQualifiedName, String message) {
    Destination destination = parse(destinationQualifiedName);
    if (!getDestinations().contains(destination)) {
      throw new NoSuchElementException("No destination " + destinationQualifiedName);
    }
    String kind = destination.jmsDestination().type().name().toLowerCase(Locale.ROOT);
    String name = destination.qualifiedName().substring(kind.length() + 3);
    home.appendLog(home.log("jms/" + kind, name), message);
  }

  /** "queue://name" or "topic://name" (the kind in any case) as a destination. */
  private static Destination parse(String qualifiedName) {
    String lower = qualifiedName == null ? "" : qualifiedName.toLowerCase(Locale.ROOT);
    for (Destination.Type type : Destination.Type.values()) {
      String prefix = type.name().toLowerCase(Locale.ROOT) + "://";
      if (lower.startsWith(prefix)) {
        return Destination.create(type, qualifiedName.substring(prefix.length()));
      }
    }
    throw new IllegalArgumentException("A destination is \"queue://name\" or \"topic://name\", not \""
        + qualifiedName + "\"");
  }
}
