/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that listens to the change stream of a MongoDB database or collection. */
package io.toro.martini.endpoint;

import java.util.List;
import java.util.Objects;

/**
 * Invokes its service for each change of a MongoDB database or collection, read from its change
 * stream through the instance's database connection.
 */
public final class MongoDbListenerEndpoint extends Endpoint {

  /** Whether an update event carries the whole current document (UPDATE_LOOKUP) or only the change. */
  public enum FullDocument {
    DEFAULT,
    UPDATE_LOOKUP
  }

  private final String connectionName;
  private final String databaseName;
  private final String collectionName;
  private final FullDocument fullDocumentLookup;
  private final boolean keepAlive;
  private final List<String> pipelines;

  private MongoDbListenerEndpoint(Builder builder) {
    super(builder);
    this.connectionName = builder.connectionName;
    this.databaseName = builder.databaseName;
    this.collectionName = builder.collectionName;
    this.fullDocumentLookup = builder.fullDocumentLookup;
    this.keepAlive = builder.keepAlive;
    this.pipelines = Endpoint.immutableList(builder.pipelines);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.MONGODB_LISTENER;
  }

  /** The MongoDB database connection of the instance. */
  public String connectionName() {
    return connectionName;
  }

  public String databaseName() {
    return databaseName;
  }

  /** The watched collection; null or blank watches the whole database. */
  public String collectionName() {
    return collectionName;
  }

  public FullDocument fullDocumentLookup() {
    return fullDocumentLookup;
  }

  public boolean keepAlive() {
    return keepAlive;
  }

  /** The aggregation stages applied to the change stream, each as its source text; never null. */
  public List<String> pipelines() {
    return pipelines;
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
    MongoDbListenerEndpoint other = (MongoDbListenerEndpoint) o;
    return Objects.equals(connectionName, other.connectionName)
        && Objects.equals(databaseName, other.databaseName)
        && Objects.equals(collectionName, other.collectionName)
        && Objects.equals(fullDocumentLookup, other.fullDocumentLookup)
        && keepAlive == other.keepAlive
        && Objects.equals(pipelines, other.pipelines);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(connectionName, databaseName, collectionName,
        fullDocumentLookup, keepAlive, pipelines);
  }

  @Override
  public String toString() {
    return "MongoDbListenerEndpoint[" + commonFieldsToString()
        + ", connectionName=" + connectionName
        + ", databaseName=" + databaseName
        + ", collectionName=" + collectionName
        + ", fullDocumentLookup=" + fullDocumentLookup
        + ", keepAlive=" + keepAlive
        + ", pipelines=" + pipelines
        + "]";
  }

  /**
   * Builds a {@link MongoDbListenerEndpoint}. Unset: full document DEFAULT, keep-alive on, no stages.
   */
  public static final class Builder extends Endpoint.Builder<Builder, MongoDbListenerEndpoint> {

    private String connectionName;
    private String databaseName;
    private String collectionName;
    private FullDocument fullDocumentLookup = FullDocument.DEFAULT;
    private boolean keepAlive = true;
    private List<String> pipelines = List.of();

    private Builder() {
    }

    private Builder(MongoDbListenerEndpoint value) {
      super(value);
      this.connectionName = value.connectionName;
      this.databaseName = value.databaseName;
      this.collectionName = value.collectionName;
      this.fullDocumentLookup = value.fullDocumentLookup;
      this.keepAlive = value.keepAlive;
      this.pipelines = value.pipelines;
    }

    public Builder connectionName(String connectionName) {
      this.connectionName = connectionName;
      return this;
    }

    public Builder databaseName(String databaseName) {
      this.databaseName = databaseName;
      return this;
    }

    public Builder collectionName(String collectionName) {
      this.collectionName = collectionName;
      return this;
    }

    public Builder fullDocumentLookup(FullDocument fullDocumentLookup) {
      this.fullDocumentLookup = fullDocumentLookup;
      return this;
    }

    public Builder keepAlive(boolean keepAlive) {
      this.keepAlive = keepAlive;
      return this;
    }

    public Builder pipelines(List<String> pipelines) {
      this.pipelines = pipelines;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public MongoDbListenerEndpoint build() {
      return new MongoDbListenerEndpoint(this);
    }
  }
}
