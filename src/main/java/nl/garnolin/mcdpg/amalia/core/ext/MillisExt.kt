/*
 * Formats millisecond values as an H:mm:ss style duration or as a UTC date-time text.
 */
package nl.garnolin.mcdpg.amalia.core.ext

import java.util.Calendar
import java.util.TimeZone

private const val MILLIS_PER_SECOND = 1000.0
private const val SECONDS_PER_MINUTE = 60.0
private const val MINUTES_PER_HOUR = 60.0
private const val SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR

/**
 * Long value to a H:mm:SS string
 */
@Suppress("unused")
internal fun Long.toHHmSS(): String {
  if (this == 0L) {
    return "0:00"
  }

  // For 3725400 ms this rounds to 3725 s, giving 1 h, 2 min and 5 s and the result "1:02:05".
  // Under one hour the hour part is dropped, so 65000 ms gives "1:05".
  val seconds = Math.round((this / MILLIS_PER_SECOND))
  val hours = Math.floor(seconds / SECONDS_PER_HOUR)
  val minutes = Math.floor((seconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE)
  val secs = Math.floor(seconds % SECONDS_PER_MINUTE)
  val strH = if (hours > 0) hours.toInt().toString() + ":" + if (minutes < 10) "0" else "" else ""
  val strM = minutes.toInt().toString() + ":" + if (secs < 10) "0" else ""
  val strS = secs.toInt().toString()

  return strH + strM + strS
}

@Suppress("unused")
internal fun Long.toUTCDateTimeString(): String {
  val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
  calendar.timeInMillis = this
  // For 0 this gives "1970-01-01T00:00:00Z", with every field zero-padded and read in UTC.
  return String.format("%1\$TY-%1\$Tm-%1\$TdT%1\$TH:%1\$TM:%1\$TSZ", calendar)
}
