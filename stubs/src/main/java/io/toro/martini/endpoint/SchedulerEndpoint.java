/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that invokes its service on a schedule. */
package io.toro.martini.endpoint;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Invokes its service at a fixed interval ({@link #repeating()}) or on a cron schedule
 * ({@link #cron()}), as {@link #scheduleType()} says.
 */
public final class SchedulerEndpoint extends Endpoint {

  private final ScheduleType scheduleType;
  private final SimpleRepeating repeating;
  private final Cron cron;
  private final boolean stateful;

  private SchedulerEndpoint(Builder builder) {
    super(builder);
    this.scheduleType = builder.scheduleType;
    this.repeating = builder.repeating;
    this.cron = builder.cron;
    this.stateful = builder.stateful;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.SCHEDULER;
  }

  public ScheduleType scheduleType() {
    return scheduleType;
  }

  /** The interval of a SIMPLE_REPEATING schedule; may be null. */
  public SimpleRepeating repeating() {
    return repeating;
  }

  /** The cron of a CRON schedule; may be null. */
  public Cron cron() {
    return cron;
  }

  /** Whether runs are never concurrent and share their state. */
  public boolean stateful() {
    return stateful;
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
    SchedulerEndpoint other = (SchedulerEndpoint) o;
    return Objects.equals(scheduleType, other.scheduleType)
        && Objects.equals(repeating, other.repeating)
        && Objects.equals(cron, other.cron)
        && stateful == other.stateful;
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(scheduleType, repeating, cron, stateful);
  }

  @Override
  public String toString() {
    return "SchedulerEndpoint[" + commonFieldsToString()
        + ", scheduleType=" + scheduleType
        + ", repeating=" + repeating
        + ", cron=" + cron
        + ", stateful=" + stateful
        + "]";
  }

  /**
   * Builds a {@link SchedulerEndpoint}. Unset: SIMPLE_REPEATING with neither interval nor cron,
   * not stateful.
   */
  public static final class Builder extends Endpoint.Builder<Builder, SchedulerEndpoint> {

    private ScheduleType scheduleType = ScheduleType.SIMPLE_REPEATING;
    private SimpleRepeating repeating;
    private Cron cron;
    private boolean stateful;

    private Builder() {
    }

    private Builder(SchedulerEndpoint value) {
      super(value);
      this.scheduleType = value.scheduleType;
      this.repeating = value.repeating;
      this.cron = value.cron;
      this.stateful = value.stateful;
    }

    public Builder scheduleType(ScheduleType scheduleType) {
      this.scheduleType = scheduleType;
      return this;
    }

    public Builder repeating(SimpleRepeating repeating) {
      this.repeating = repeating;
      return this;
    }

    public Builder cron(Cron cron) {
      this.cron = cron;
      return this;
    }

    public Builder stateful(boolean stateful) {
      this.stateful = stateful;
      return this;
    }

    /** Sets a fixed-interval schedule: SIMPLE_REPEATING every {@code interval}, and no cron. */
    public Builder simpleRepeating(long interval, TimeUnit unit) {
      this.scheduleType = ScheduleType.SIMPLE_REPEATING;
      this.repeating = SimpleRepeating.withInterval(interval, unit);
      this.cron = null;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public SchedulerEndpoint build() {
      return new SchedulerEndpoint(this);
    }
  }
}
