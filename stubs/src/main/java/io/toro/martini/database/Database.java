/* Stand-in for the Martini server's client library (io.toro.martini): a database connection that the instance manages (name, kind, run state). */
package io.toro.martini.database;

import java.util.Objects;

/**
 * A database connection managed by the instance. Each kind of connection is a subclass, which fixes
 * {@link #type()}; {@code D} is that subclass.
 *
 * @param <D> the concrete connection class
 */
public abstract class Database<D extends Database<D>> {

  /** The kind of database a connection reaches. */
  public enum Type {
    MONGODB,
    REDIS
  }

  /** Whether the instance has the connection running. */
  public enum Status {
    STARTED,
    STOPPED
  }

  private final String name;
  private final Status status;

  protected Database(String name, Status status) {
    this.name = name;
    this.status = status;
  }

  /** The connection's name. */
  public String name() {
    return name;
  }

  /** The kind of database, given by the connection's class. */
  public abstract Type type();

  public Status status() {
    return status;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    Database<?> other = (Database<?>) o;
    return Objects.equals(name, other.name) && status == other.status;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass().getName(), name, status);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[name=" + name + ", type=" + type() + ", status=" + status + "]";
  }
}
