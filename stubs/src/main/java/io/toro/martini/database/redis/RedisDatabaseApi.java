/* Stand-in for the Martini server's client library (io.toro.martini): publishing on the channels of an instance's Redis connections. */
package io.toro.martini.database.redis;

/** Redis operations through the instance's connections. */
public interface RedisDatabaseApi {

  /**
   * Publishes a message on a channel through a started Redis connection.
   *
   * @throws java.util.NoSuchElementException if there is no such Redis connection
   * @throws IllegalStateException if the connection is not started
   */
  void publish(String connectionName, String channel, String message);
}
