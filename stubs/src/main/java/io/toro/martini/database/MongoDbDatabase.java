/* Stand-in for the Martini server's client library (io.toro.martini): a MongoDB database connection of the instance, with the metadata of its databases and collections. */
package io.toro.martini.database;

import java.util.Objects;

/** A MongoDB connection. Its databases and their collections are described by the nested metadata types. */
public final class MongoDbDatabase extends Database<MongoDbDatabase> {

  private MongoDbDatabase(String name, Status status) {
    super(name, status);
  }

  public static MongoDbDatabase create(String name, Status status) {
    return new MongoDbDatabase(name, status);
  }

  @Override
  public Type type() {
    return Type.MONGODB;
  }

  /** A database reached through a MongoDB connection. */
  public static final class DatabaseMetadata {

    private final String name;

    private DatabaseMetadata(String name) {
      this.name = name;
    }

    public static DatabaseMetadata create(String name) {
      return new DatabaseMetadata(name);
    }

    public String name() {
      return name;
    }

    @Override
    public boolean equals(Object o) {
      return this == o || (o instanceof DatabaseMetadata && Objects.equals(name, ((DatabaseMetadata) o).name));
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(name);
    }

    @Override
    public String toString() {
      return "DatabaseMetadata[name=" + name + "]";
    }
  }

  /** A collection of a MongoDB database. */
  public static final class CollectionMetadata {

    private final String name;

    private CollectionMetadata(String name) {
      this.name = name;
    }

    public static CollectionMetadata create(String name) {
      return new CollectionMetadata(name);
    }

    public String name() {
      return name;
    }

    @Override
    public boolean equals(Object o) {
      return this == o || (o instanceof CollectionMetadata && Objects.equals(name, ((CollectionMetadata) o).name));
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(name);
    }

    @Override
    public String toString() {
      return "CollectionMetadata[name=" + name + "]";
    }
  }
}
