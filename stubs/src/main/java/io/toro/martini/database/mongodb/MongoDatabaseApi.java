/* Stand-in for the Martini server's client library (io.toro.martini): the databases and collections reached through an instance's MongoDB connections. */
package io.toro.martini.database.mongodb;

import io.toro.martini.database.MongoDbDatabase;
import java.util.List;

/**
 * What a started MongoDB connection reaches. An unknown connection gives
 * {@link java.util.NoSuchElementException}, one that is not started {@link IllegalStateException}.
 */
public interface MongoDatabaseApi {

  /** The databases of the connection, by name. */
  List<MongoDbDatabase.DatabaseMetadata> getDatabases(String connectionName);

  /** The collections of one database of the connection, by name; none for an unknown database. */
  List<MongoDbDatabase.CollectionMetadata> getCollections(String connectionName, String databaseName);
}
