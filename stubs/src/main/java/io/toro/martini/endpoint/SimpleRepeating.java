/* Stand-in for the Martini server's client library (io.toro.martini): the fixed interval of a repeating schedule. */
package io.toro.martini.endpoint;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/** A fixed-interval schedule. The interval is kept in the unit it was given in. */
public final class SimpleRepeating {

  private final long interval;
  private final TimeUnit intervalUnit;

  private SimpleRepeating(long interval, TimeUnit intervalUnit) {
    this.interval = interval;
    this.intervalUnit = intervalUnit;
  }

  /** Repeats every {@code interval} {@code unit}. */
  public static SimpleRepeating withInterval(long interval, TimeUnit unit) {
    return new SimpleRepeating(interval, unit);
  }

  /** The interval converted to the given unit. */
  public long interval(TimeUnit unit) {
    return unit.convert(interval, intervalUnit);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SimpleRepeating)) {
      return false;
    }
    SimpleRepeating other = (SimpleRepeating) o;
    return interval == other.interval && intervalUnit == other.intervalUnit;
  }

  @Override
  public int hashCode() {
    return Objects.hash(interval, intervalUnit);
  }

  @Override
  public String toString() {
    return "SimpleRepeating[interval=" + interval + ", intervalUnit=" + intervalUnit + "]";
  }
}
