/* Stand-in for the Martini server's client library (io.toro.martini): a cron schedule of a scheduler endpoint. */
package io.toro.martini.endpoint;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;

/**
 * A cron schedule: the seconds, minutes, hours, days and months at which a scheduler endpoint
 * fires. An empty set for a field means every value of it.
 */
public final class Cron {

  /** Which day field applies: the days of week or the days of month. */
  public enum DayType {
    WEEK,
    MONTH
  }

  private final DayType dayType;
  private final Set<Integer> second;
  private final Set<Integer> minute;
  private final Set<Integer> hour;
  private final Set<DayOfWeek> dayOfWeek;
  private final Set<Integer> dayOfMonth;
  private final Set<Month> month;

  private Cron(Builder builder) {
    this.dayType = builder.dayType;
    this.second = Endpoint.immutableSet(builder.second);
    this.minute = Endpoint.immutableSet(builder.minute);
    this.hour = Endpoint.immutableSet(builder.hour);
    this.dayOfWeek = Endpoint.immutableSet(builder.dayOfWeek);
    this.dayOfMonth = Endpoint.immutableSet(builder.dayOfMonth);
    this.month = Endpoint.immutableSet(builder.month);
  }

  public static Builder builder() {
    return new Builder();
  }

  /** Whether {@link #dayOfWeek()} or {@link #dayOfMonth()} applies; both are kept. */
  public DayType dayType() {
    return dayType;
  }

  /** The seconds (0-59); empty means every second. */
  public Set<Integer> second() {
    return second;
  }

  /** The minutes (0-59); empty means every minute. */
  public Set<Integer> minute() {
    return minute;
  }

  /** The hours (0-23); empty means every hour. */
  public Set<Integer> hour() {
    return hour;
  }

  /** The days of week; empty means every day. */
  public Set<DayOfWeek> dayOfWeek() {
    return dayOfWeek;
  }

  /** The days of month (1-31); empty means every day. */
  public Set<Integer> dayOfMonth() {
    return dayOfMonth;
  }

  /** The months; empty means every month. */
  public Set<Month> month() {
    return month;
  }

  /**
   * Parses a cron expression of six space-separated fields, in the Quartz order: second, minute,
   * hour, day of month, month, day of week. A field is {@code *} (every value), {@code ?} (in one
   * of the two day fields: not used), or a comma list of values, ranges {@code a-b} and steps
   * {@code a/n}, {@code a-b/n} or {@code *}{@code /n}. Months are 1-12 or JAN-DEC; days of week are
   * 1-7 (1 is Sunday) or SUN-SAT. The day type is MONTH when the day of week is {@code ?}, or is
   * {@code *} while a day of month is given; otherwise WEEK.
   *
   * @throws NumberFormatException if a value is neither a number nor a known name
   * @throws IllegalArgumentException if there are not six fields or a value is out of range
   */
  public static Cron fromExpression(String expression) {
    String[] fields = expression.trim().split("\\s+");
    if (fields.length != 6) {
      throw new IllegalArgumentException("A cron expression has six fields (second minute hour day-of-month"
          + " month day-of-week), not " + fields.length + ": " + expression);
    }
    DayType dayType;
    if ("?".equals(fields[5])) {
      dayType = DayType.MONTH;
    } else if ("?".equals(fields[3])) {
      dayType = DayType.WEEK;
    } else if ("*".equals(fields[5]) && !"*".equals(fields[3])) {
      dayType = DayType.MONTH;
    } else {
      dayType = DayType.WEEK;
    }
    Set<Month> months = new TreeSet<>();
    for (int month : parseField(fields[4], 1, 12, "Month")) {
      months.add(Month.of(month));
    }
    Set<DayOfWeek> days = new TreeSet<>();
    for (int day : parseField(fields[5], 1, 7, "Day of week")) {
      days.add(DayOfWeek.of((day + 5) % 7 + 1));
    }
    return builder()
        .dayType(dayType)
        .second(parseField(fields[0], 0, 59, "Second"))
        .minute(parseField(fields[1], 0, 59, "Minute"))
        .hour(parseField(fields[2], 0, 23, "Hour"))
        .dayOfMonth(parseField(fields[3], 1, 31, "Day of month"))
        .month(months)
        .dayOfWeek(days)
        .build();
  }

  /**
   * This cron as an expression that {@link #fromExpression(String)} reads back. Empty sets are
   * written as {@code *}; the day field that the day type does not use is written as {@code ?}.
   */
  public String toExpression() {
    StringJoiner months = new StringJoiner(",");
    new TreeSet<>(month).forEach(m -> months.add(m.name().substring(0, 3)));
    String monthText = month.isEmpty() ? "*" : months.toString();
    String days;
    if (dayType == DayType.MONTH) {
      days = join(dayOfMonth) + " " + monthText + " ?";
    } else {
      // Sunday first, as days of week are numbered in the expression.
      TreeSet<Integer> numbers = new TreeSet<>();
      dayOfWeek.forEach(d -> numbers.add(d.getValue() % 7 + 1));
      StringJoiner names = new StringJoiner(",");
      numbers.forEach(n -> names.add(DayOfWeek.of((n + 5) % 7 + 1).name().substring(0, 3)));
      days = "? " + monthText + " " + (dayOfWeek.isEmpty() ? "*" : names.toString());
    }
    return join(second) + " " + join(minute) + " " + join(hour) + " " + days;
  }

  private static String join(Set<Integer> values) {
    if (values.isEmpty()) {
      return "*";
    }
    StringJoiner joiner = new StringJoiner(",");
    new TreeSet<>(values).forEach(v -> joiner.add(String.valueOf(v)));
    return joiner.toString();
  }

  /** The values of one field; empty for "*" and "?". */
  private static Set<Integer> parseField(String text, int min, int max, String label) {
    Set<Integer> values = new TreeSet<>();
    if ("*".equals(text) || "?".equals(text)) {
      return values;
    }
    for (String part : text.split(",")) {
      int step = 1;
      String range = part;
      int slash = part.indexOf('/');
      if (slash >= 0) {
        step = Integer.parseInt(part.substring(slash + 1));
        if (step < 1) {
          throw new IllegalArgumentException(label + " step must be positive: " + part);
        }
        range = part.substring(0, slash);
      }
      int from;
      int to;
      if ("*".equals(range)) {
        from = min;
        to = max;
      } else {
        int dash = range.indexOf('-', 1);
        from = value(dash < 0 ? range : range.substring(0, dash), min, max, label);
        to = dash < 0 ? (slash >= 0 ? max : from) : value(range.substring(dash + 1), min, max, label);
      }
      if (to < from) {
        throw new IllegalArgumentException(label + " range is reversed: " + part);
      }
      for (int v = from; v <= to; v += step) {
        values.add(v);
      }
    }
    return values;
  }

  /** One value of a field: a number, or for months and days of week a three-letter name. */
  private static int value(String token, int min, int max, String label) {
    String name = token.toUpperCase(Locale.ROOT);
    int value = -1;
    if (name.length() == 3 && "Month".equals(label)) {
      for (Month m : Month.values()) {
        if (m.name().startsWith(name)) {
          value = m.getValue();
        }
      }
    } else if (name.length() == 3 && "Day of week".equals(label)) {
      for (DayOfWeek d : DayOfWeek.values()) {
        if (d.name().startsWith(name)) {
          value = d.getValue() % 7 + 1;
        }
      }
    }
    if (value < 0) {
      value = Integer.parseInt(token);
    }
    if (value < min || value > max) {
      throw new IllegalArgumentException(label + " " + token + " is not between " + min + " and " + max);
    }
    return value;
  }

  /** A builder holding every field of this value. */
  public Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Cron)) {
      return false;
    }
    Cron other = (Cron) o;
    return Objects.equals(dayType, other.dayType)
        && Objects.equals(second, other.second)
        && Objects.equals(minute, other.minute)
        && Objects.equals(hour, other.hour)
        && Objects.equals(dayOfWeek, other.dayOfWeek)
        && Objects.equals(dayOfMonth, other.dayOfMonth)
        && Objects.equals(month, other.month);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dayType, second, minute, hour, dayOfWeek, dayOfMonth, month);
  }

  @Override
  public String toString() {
    return "Cron[dayType=" + dayType
        + ", second=" + second
        + ", minute=" + minute
        + ", hour=" + hour
        + ", dayOfWeek=" + dayOfWeek
        + ", dayOfMonth=" + dayOfMonth
        + ", month=" + month
        + "]";
  }

  /**
   * Builds a {@link Cron}. Unset: WEEK, every value of each field.
   */
  public static final class Builder {

    private DayType dayType = DayType.WEEK;
    private Set<Integer> second = Set.of();
    private Set<Integer> minute = Set.of();
    private Set<Integer> hour = Set.of();
    private Set<DayOfWeek> dayOfWeek = Set.of();
    private Set<Integer> dayOfMonth = Set.of();
    private Set<Month> month = Set.of();

    private Builder() {
    }

    private Builder(Cron value) {
      this.dayType = value.dayType;
      this.second = value.second;
      this.minute = value.minute;
      this.hour = value.hour;
      this.dayOfWeek = value.dayOfWeek;
      this.dayOfMonth = value.dayOfMonth;
      this.month = value.month;
    }

    public Builder dayType(DayType dayType) {
      this.dayType = dayType;
      return this;
    }

    public Builder second(Set<Integer> second) {
      this.second = second;
      return this;
    }

    public Builder minute(Set<Integer> minute) {
      this.minute = minute;
      return this;
    }

    public Builder hour(Set<Integer> hour) {
      this.hour = hour;
      return this;
    }

    public Builder dayOfWeek(Set<DayOfWeek> dayOfWeek) {
      this.dayOfWeek = dayOfWeek;
      return this;
    }

    public Builder dayOfMonth(Set<Integer> dayOfMonth) {
      this.dayOfMonth = dayOfMonth;
      return this;
    }

    public Builder month(Set<Month> month) {
      this.month = month;
      return this;
    }

    public Cron build() {
      return new Cron(this);
    }
  }
}
