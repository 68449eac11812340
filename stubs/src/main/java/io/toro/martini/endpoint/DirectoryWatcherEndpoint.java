/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that invokes its service when files in a directory change. */
package io.toro.martini.endpoint;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/**
 * Invokes its service when a file in {@link #directory()} (and its subdirectories when
 * {@link #recursive()}) is added, modified or deleted, as selected by {@link #eventTypes()}.
 */
public final class DirectoryWatcherEndpoint extends Endpoint {

  /** The file changes that trigger the endpoint. */
  public enum EventType {
    ADDITION,
    MODIFICATION,
    DELETION
  }

  private final String directory;
  private final boolean recursive;
  private final Set<EventType> eventTypes;

  private DirectoryWatcherEndpoint(Builder builder) {
    super(builder);
    this.directory = builder.directory;
    this.recursive = builder.recursive;
    this.eventTypes = Endpoint.immutableSet(builder.eventTypes);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.DIRECTORY_WATCHER;
  }

  public String directory() {
    return directory;
  }

  public boolean recursive() {
    return recursive;
  }

  /** The changes watched for; never null. */
  public Set<EventType> eventTypes() {
    return eventTypes;
  }

  /** A builder holding every field of this endpoint. */
  public Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    DirectoryWatcherEndpoint other = (DirectoryWatcherEndpoint) o;
    return Objects.equals(directory, other.directory)
        && recursive == other.recursive
        && Objects.equals(eventTypes, other.eventTypes);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(directory, recursive, eventTypes);
  }

  @Override
  public String toString() {
    return "DirectoryWatcherEndpoint[" + commonFieldsToString()
        + ", directory=" + directory
        + ", recursive=" + recursive
        + ", eventTypes=" + eventTypes
        + "]";
  }

  /**
   * Builds a {@link DirectoryWatcherEndpoint}. Unset: no directory, not recursive, additions only.
   */
  public static final class Builder extends Endpoint.Builder<Builder, DirectoryWatcherEndpoint> {

    private String directory;
    private boolean recursive;
    private Set<EventType> eventTypes = EnumSet.of(EventType.ADDITION);

    private Builder() {
    }

    private Builder(DirectoryWatcherEndpoint value) {
      super(value);
      this.directory = value.directory;
      this.recursive = value.recursive;
      this.eventTypes = value.eventTypes;
    }

    public Builder directory(String directory) {
      this.directory = directory;
      return this;
    }

    public Builder recursive(boolean recursive) {
      this.recursive = recursive;
      return this;
    }

    public Builder eventTypes(Set<EventType> eventTypes) {
      this.eventTypes = eventTypes;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public DirectoryWatcherEndpoint build() {
      return new DirectoryWatcherEndpoint(this);
    }
  }
}
