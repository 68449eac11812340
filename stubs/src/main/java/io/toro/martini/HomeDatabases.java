/* Stand-in for the Martini server (io.toro.martini), in-process: the database connections of a home (conf/databases.properties), MongoDB's databases and collections, and Redis publishing. */
package io.toro.martini;

import io.toro.martini.database.Database;
import io.toro.martini.database.DatabaseApi;
import io.toro.martini.database.MongoDbDatabase;
import io.toro.martini.database.RedisDatabase;
import io.toro.martini.database.mongodb.MongoDatabaseApi;
import io.toro.martini.database.redis.RedisDatabaseApi;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * {@code conf/databases.properties} has {@code <connection> = <REDIS|MONGODB>, <STARTED|STOPPED>}
 * per connection; {@code conf/mongodb-databases.properties} has
 * {@code <connection>/<database> = <collection>, <collection>, ...} per MongoDB database. A Redis
 * message is appended to {@code logs/redis/<connection>/<channel>.log}.
 */
final class HomeDatabases implements DatabaseApi, MongoDatabaseApi, RedisDatabaseApi {

  private final Home home;

  HomeDatabases(Home home) {
    this.home = home;
  }

  @Override
  public List<Database<?>> getDatabases() {
    List<Database<?>> databases = new ArrayList<>();
    home.readProperties("databases.properties").forEach((name, value) -> {
      List<String> parts = Home.split(value, ",");
      Database.Type type = Database.Type.valueOf(parts.get(0));
      Database.Status status = parts.size() > 1 ? Database.Status.valueOf(parts.get(1)) : Database.Status.STOPPED;
      databases.add(type == Database.Type.REDIS ? RedisDatabase.create(name, status)
          : MongoDbDatabase.create(name, status));
    });
    return databases;
  }

  @Override
  public List<MongoDbDatabase.DatabaseMetadata> getDatabases(String connectionName) {
    requireStarted(connectionName, Database.Type.MONGODB);
    TreeSet<String> names = new TreeSet<>();
    mongoDatabases().keySet().forEach(key -> {
      int slash = key.lastIndexOf('/');
      if (slash > 0 && key.substring(0, slash).equals(connectionName)) {
        names.add(key.substring(slash + 1));
      }
    });
    List<MongoDbDatabase.DatabaseMetadata> databases = new ArrayList<>();
    names.forEach(name -> databases.add(MongoDbDatabase.DatabaseMetadata.create(name)));
    return databases;
  }

  @Override
  public List<MongoDbDatabase.CollectionMetadata> getCollections(String connectionName, String databaseName) {
    requireStarted(connectionName, Database.Type.MONGODB);
    String collections = mongoDatabases().getOrDefault(connectionName + "/" + databaseName, "");
    List<MongoDbDatabase.CollectionMetadata> metadata = new ArrayList<>();
    new TreeSet<>(Home.split(collections, ",")).forEach(name -> metadata.add(
        MongoDbDatabase.CollectionMetadata.create(name)));
    return metadata;
  }

  @Override
  public void publish(String connectionName, String channel, String message) {
    requireStarted(connectionName, Database.Type.REDIS);
    home.appendLog(home.log("redis/" + Home.fileName(connectionName), channel), message);
  }

  private Map<String, String> mongoDatabases() {
    return home.readProperties("mongodb-databases.properties");
  }

  private void requireStarted(String connectionName, Database.Type type) {
    Database<?> database = getDatabases().stream()
        .filter(d -> d.type() == type && d.name().equals(connectionName)).findFirst()
        .orElseThrow(() -> new NoSuchElementException("No " + type + " connection '" + connectionName + "'"));
    if (database.status() != Database.Status.STARTED) {
      throw new IllegalStateException(type + " connection '" + connectionName + "' is not started");
    }
  }
}
