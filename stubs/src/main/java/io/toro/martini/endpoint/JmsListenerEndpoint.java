/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that consumes the messages of a JMS queue or topic. */
package io.toro.martini.endpoint;

import io.toro.martini.broker.AcknowledgementMode;
import io.toro.martini.broker.Destination;
import java.util.Locale;
import java.util.Objects;

/**
 * Consumes the messages sent to a queue or topic of the instance's broker and invokes its service
 * for each one.
 */
public final class JmsListenerEndpoint extends Endpoint {

  private final Destination destination;
  private final AcknowledgementMode acknowledgementMode;
  private final boolean transacted;
  private final boolean durable;
  private final int concurrentConsumers;
  private final int maxConcurrentConsumers;

  private JmsListenerEndpoint(Builder builder) {
    super(builder);
    this.destination = builder.destination;
    this.acknowledgementMode = builder.acknowledgementMode;
    this.transacted = builder.transacted;
    this.durable = builder.durable;
    this.concurrentConsumers = builder.concurrentConsumers;
    this.maxConcurrentConsumers = builder.maxConcurrentConsumers;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.JMS_LISTENER;
  }

  public Destination destination() {
    return destination;
  }

  public AcknowledgementMode acknowledgementMode() {
    return acknowledgementMode;
  }

  public boolean transacted() {
    return transacted;
  }

  public boolean durable() {
    return durable;
  }

  public int concurrentConsumers() {
    return concurrentConsumers;
  }

  public int maxConcurrentConsumers() {
    return maxConcurrentConsumers;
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
    JmsListenerEndpoint other = (JmsListenerEndpoint) o;
    return Objects.equals(destination, other.destination)
        && Objects.equals(acknowledgementMode, other.acknowledgementMode)
        && transacted == other.transacted
        && durable == other.durable
        && concurrentConsumers == other.concurrentConsumers
        && maxConcurrentConsumers == other.maxConcurrentConsumers;
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(destination, acknowledgementMode, transacted,
        durable, concurrentConsumers, maxConcurrentConsumers);
  }

  @Override
  public String toString() {
    return "JmsListenerEndpoint[" + commonFieldsToString()
        + ", destination=" + destination
        + ", acknowledgementMode=" + acknowledgementMode
        + ", transacted=" + transacted
        + ", durable=" + durable
        + ", concurrentConsumers=" + concurrentConsumers
        + ", maxConcurrentConsumers=" + maxConcurrentConsumers
        + "]";
  }

  /**
   * Builds a {@link JmsListenerEndpoint}. Unset: no destination, auto acknowledge, one consumer.
   */
  public static final class Builder extends Endpoint.Builder<Builder, JmsListenerEndpoint> {

    private Destination destination;
    private AcknowledgementMode acknowledgementMode = AcknowledgementMode.AUTO_ACKNOWLEDGE;
    private boolean transacted;
    private boolean durable;
    private int concurrentConsumers = 1;
    private int maxConcurrentConsumers = 1;

    private Builder() {
    }

    private Builder(JmsListenerEndpoint value) {
      super(value);
      this.destination = value.destination;
      this.acknowledgementMode = value.acknowledgementMode;
      this.transacted = value.transacted;
      this.durable = value.durable;
      this.concurrentConsumers = value.concurrentConsumers;
      this.maxConcurrentConsumers = value.maxConcurrentConsumers;
    }

    public Builder destination(Destination destination) {
      this.destination = destination;
      return this;
    }

    public Builder acknowledgementMode(AcknowledgementMode acknowledgementMode) {
      this.acknowledgementMode = acknowledgementMode;
      return this;
    }

    public Builder transacted(boolean transacted) {
      this.transacted = transacted;
      return this;
    }

    public Builder durable(boolean durable) {
      this.durable = durable;
      return this;
    }

    public Builder concurrentConsumers(int concurrentConsumers) {
      this.concurrentConsumers = concurrentConsumers;
      return this;
    }

    public Builder maxConcurrentConsumers(int maxConcurrentConsumers) {
      this.maxConcurrentConsumers = maxConcurrentConsumers;
      return this;
    }

    /**
     * Sets the destination from its qualified name, "queue://name" or "topic://name".
     *
     * @throws IllegalArgumentException if the name has neither prefix
     */
    public Builder destination(String qualifiedName) {
      String lower = qualifiedName == null ? "" : qualifiedName.toLowerCase(Locale.ROOT);
      if (lower.startsWith("queue://")) {
        this.destination = Destination.create(Destination.Type.QUEUE, qualifiedName.substring(8));
      } else if (lower.startsWith("topic://")) {
        this.destination = Destination.create(Destination.Type.TOPIC, qualifiedName.substring(8));
      } else {
        throw new IllegalArgumentException(
            "A destination must start with \"queue://\" or \"topic://\": " + qualifiedName);
      }
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public JmsListenerEndpoint build() {
      return new JmsListenerEndpoint(this);
    }
  }
}
