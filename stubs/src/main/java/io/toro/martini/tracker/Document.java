/* Stand-in for the Martini server's client library (io.toro.martini): a tracker document, with its document type and the tracker states. */
package io.toro.martini.tracker;

import java.util.Objects;

/** A document recorded by the instance's tracker, of a given document type. */
public final class Document {

  private final Type type;

  private Document(Type type) {
    this.type = type;
  }

  public static Document create(Type type) {
    return new Document(type);
  }

  public Type type() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || (o instanceof Document && Objects.equals(type, ((Document) o).type));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(type);
  }

  @Override
  public String toString() {
    return "Document[type=" + type + "]";
  }

  /** A tracker document type: its id and its display name. */
  public static final class Type {

    private final String id;
    private final String name;

    private Type(String id, String name) {
      this.id = id;
      this.name = name;
    }

    public static Type create(String id, String name) {
      return new Type(id, name);
    }

    public String id() {
      return id;
    }

    public String name() {
      return name;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Type)) {
        return false;
      }
      Type other = (Type) o;
      return Objects.equals(id, other.id) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
      return Objects.hash(id, name);
    }

    @Override
    public String toString() {
      return "Type[id=" + id + ", name=" + name + "]";
    }
  }

  /** A state a tracker document can reach, by its user-visible name such as "Failed". */
  public static final class State {

    private final String name;

    private State(String name) {
      this.name = name;
    }

    public static State create(String name) {
      return new State(name);
    }

    public String name() {
      return name;
    }

    @Override
    public boolean equals(Object o) {
      return this == o || (o instanceof State && Objects.equals(name, ((State) o).name));
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(name);
    }

    @Override
    public String toString() {
      return "State[name=" + name + "]";
    }
  }
}
