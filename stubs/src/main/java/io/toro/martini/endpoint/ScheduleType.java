/* Stand-in for the Martini server's client library (io.toro.martini): the kind of schedule of a scheduler endpoint. */
package io.toro.martini.endpoint;

/** How a {@link SchedulerEndpoint} fires: at a fixed interval or on a cron schedule. */
public enum ScheduleType {
  SIMPLE_REPEATING,
  CRON
}
