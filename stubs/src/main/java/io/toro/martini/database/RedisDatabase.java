/* Stand-in for the Martini server's client library (io.toro.martini): a Redis database connection of the instance. */
package io.toro.martini.database;

/** A Redis connection; its name is what Redis listener endpoints give as their connection name. */
public final class RedisDatabase extends Database<RedisDatabase> {

  private RedisDatabase(String name, Status status) {
    super(name, status);
  }

  public static RedisDatabase create(String name, Status status) {
    return new RedisDatabase(name, status);
  }

  @Override
  public Type type() {
    return Type.REDIS;
  }
}
