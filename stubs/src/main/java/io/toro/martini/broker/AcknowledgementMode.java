/* Stand-in for the Martini server's client library (io.toro.martini): the JMS session acknowledgement modes of a JMS listener. */
package io.toro.martini.broker;

/** How a JMS listener's session acknowledges the messages it receives. */
public enum AcknowledgementMode {
  AUTO_ACKNOWLEDGE,
  CLIENT_ACKNOWLEDGE,
  DUPS_OK_ACKNOWLEDGE
}
