/*
 * Seven days of the week as enum constants, Monday first.
 */
package ai.cyrifen.sdk.core;

public enum Weekday {
  MONDAY,
  TUESDAY,
  WEDNESDAY,
  THURSDAY,
  FRIDAY,
  SATURDAY,
  SUNDAY
}
