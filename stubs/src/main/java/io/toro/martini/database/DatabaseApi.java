/* Stand-in for the Martini server's client library (io.toro.martini): the database connections of an instance. */
package io.toro.martini.database;

import java.util.List;

/** The database connections that the instance manages. */
public interface DatabaseApi {

  /** Every connection (RedisDatabase, MongoDbDatabase), by name. */
  List<Database<?>> getDatabases();
}
