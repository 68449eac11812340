/* Stand-in for the Martini server's client library (io.toro.martini): the JMS destinations of an instance's broker. */
package io.toro.martini.broker;

import java.util.List;

/** The queues and topics of the instance's message broker. */
public interface BrokerApi {

  /** The broker's queues and topics. */
  List<Destination> getDestinations();

  /**
   * Sends a text message to a destination, by its qualified name "queue://name" or "topic://name".
   *
   * @throws IllegalArgumentException if the name has neither form
   * @throws java.util.NoSuchElementException if the broker has no such destination
   */
  void sendMessage(String destinationQualifiedName, String message);
}
