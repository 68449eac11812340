/* Stand-in for the Martini server's client library (io.toro.martini): the immutable base of every endpoint kind, with its type, status and event enums and the common builder. */
package io.toro.martini.endpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * An endpoint of a Martini package: a trigger that invokes a service. This base holds the settings
 * every kind shares; each subclass adds its own and fixes {@link #type()}. Values are immutable and
 * compare by all their fields.
 */
public abstract class Endpoint {

  /**
   * The endpoint kinds. The declaration order is the order in which the new-endpoint wizard lists
   * them, so the first real kind is the one it preselects. {@link #ANY} and {@link #UNRECOGNIZED}
   * are not real kinds.
   */
  public enum Type {
    DIRECTORY_WATCHER("directory-watcher"),
    EMAIL("email"),
    FTP_CLIENT("ftp-client"),
    FTP_SERVER("ftp-server"),
    JABBER("jabber"),
    JMS_LISTENER("jms-listener"),
    KAFKA_LISTENER("kafka-listener"),
    MONGODB_LISTENER("mongodb-listener"),
    URL_ALIAS("url-alias"),
    REDIS_LISTENER("redis-listener"),
    RSS("rss"),
    SCHEDULER("scheduler"),
    TRACKER_RESUBMIT("tracker-resubmit"),
    ANY("any"),
    UNRECOGNIZED("unrecognized");

    private final String key;

    Type(String key) {
      this.key = key;
    }

    /** The key of this kind, e.g. "directory-watcher"; it is also what the Coder displays. */
    public String getKey() {
      return key;
    }
  }

  /** The run state of an endpoint. */
  public enum Status {
    STARTED,
    STOPPED,
    ERROR,
    STARTED_WITH_ERROR
  }

  /** What happened to an endpoint, as told to the server's listeners. */
  public enum Event {
    CREATED,
    UPDATED,
    DELETED,
    STARTED,
    STOPPED
  }

  private final String name;
  private final String packageName;
  private final String service;
  private final String runAs;
  private final String documentType;
  private final boolean enabled;
  private final boolean track;
  private final Status status;
  private final boolean modifiable;

  protected Endpoint(Builder<?, ?> builder) {
    this.name = builder.name;
    this.packageName = builder.packageName;
    this.service = builder.service;
    this.runAs = builder.runAs;
    this.documentType = builder.documentType;
    this.enabled = builder.enabled;
    this.track = builder.track;
    this.status = builder.status;
    this.modifiable = builder.modifiable;
  }

  /** The kind of this endpoint; fixed by each subclass. */
  public abstract Type type();

  public String name() {
    return name;
  }

  /** The package the endpoint belongs to; may be null for an endpoint not yet placed in one. */
  public String packageName() {
    return packageName;
  }

  /** The qualified name of the service the endpoint invokes. */
  public String service() {
    return service;
  }

  /** The user the service runs as; null or empty means anonymous. */
  public String runAs() {
    return runAs;
  }

  public String documentType() {
    return documentType;
  }

  /** Whether the endpoint starts with its package. */
  public boolean enabled() {
    return enabled;
  }

  public boolean track() {
    return track;
  }

  public Status status() {
    return status;
  }

  public boolean modifiable() {
    return modifiable;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Endpoint other = (Endpoint) o;
    return enabled == other.enabled
        && track == other.track
        && modifiable == other.modifiable
        && Objects.equals(name, other.name)
        && Objects.equals(packageName, other.packageName)
        && Objects.equals(service, other.service)
        && Objects.equals(runAs, other.runAs)
        && Objects.equals(documentType, other.documentType)
        && status == other.status;
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, packageName, service, runAs, documentType, enabled, track, status, modifiable);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + commonFieldsToString() + "]";
  }

  /** The common fields as "name=..., packageName=..., ...", for the subclasses' toString. */
  protected final String commonFieldsToString() {
    return "name=" + name
        + ", packageName=" + packageName
        + ", service=" + service
        + ", runAs=" + runAs
        + ", documentType=" + documentType
        + ", enabled=" + enabled
        + ", track=" + track
        + ", status=" + status
        + ", modifiable=" + modifiable;
  }

  /** An unmodifiable copy keeping the iteration order; null gives an empty set. */
  static <T> Set<T> immutableSet(Collection<? extends T> values) {
    return values == null
        ? Collections.emptySet()
        : Collections.unmodifiableSet(new LinkedHashSet<>(values));
  }

  /** An unmodifiable copy; null gives an empty list. */
  static <T> List<T> immutableList(Collection<? extends T> values) {
    return values == null
        ? Collections.emptyList()
        : Collections.unmodifiableList(new ArrayList<>(values));
  }

  /**
   * The builder part shared by every endpoint kind. {@code B} is the concrete builder (each setter
   * returns it, so common and specific setters chain in any order) and {@code E} the endpoint it
   * builds. Unset values: status STOPPED, enabled and modifiable true, track false, strings null.
   */
  public abstract static class Builder<B extends Builder<B, E>, E extends Endpoint> {

    private String name;
    private String packageName;
    private String service;
    private String runAs;
    private String documentType;
    private boolean enabled = true;
    private boolean track;
    private Status status = Status.STOPPED;
    private boolean modifiable = true;

    protected Builder() {
    }

    /** A builder holding the common fields of the given endpoint. */
    protected Builder(Endpoint endpoint) {
      this.name = endpoint.name;
      this.packageName = endpoint.packageName;
      this.service = endpoint.service;
      this.runAs = endpoint.runAs;
      this.documentType = endpoint.documentType;
      this.enabled = endpoint.enabled;
      this.track = endpoint.track;
      this.status = endpoint.status;
      this.modifiable = endpoint.modifiable;
    }

    /** This builder as its concrete type. */
    protected abstract B self();

    public B name(String name) {
      this.name = name;
      return self();
    }

    public B packageName(String packageName) {
      this.packageName = packageName;
      return self();
    }

    public B service(String service) {
      this.service = service;
      return self();
    }

    public B runAs(String runAs) {
      this.runAs = runAs;
      return self();
    }

    public B documentType(String documentType) {
      this.documentType = documentType;
      return self();
    }

    public B enabled(boolean enabled) {
      this.enabled = enabled;
      return self();
    }

    public B track(boolean track) {
      this.track = track;
      return self();
    }

    public B status(Status status) {
      this.status = status;
      return self();
    }

    public B modifiable(boolean modifiable) {
      this.modifiable = modifiable;
      return self();
    }

    public abstract E build();
  }
}
