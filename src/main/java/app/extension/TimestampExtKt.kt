package app.extension

import android.text.format.DateUtils

/**
 * Returns true if this date is within the last twenty-four hours, false if not.
 *
 * Returns false if the value is null
 */
fun Long?.isWithinOneDay(): Boolean {
    return isWithinDuration(DateUtils.DAY_IN_MILLIS)
}

/**
 * Returns if this date is within the duration range, false if not.
 *
 * Returns false if the value is null
 */
fun Long?.isWithinDuration(duration: Long?): Boolean {
    if (this == null) return false
    // A null duration counts as zero. With this = 1000 and duration = 500, true while the current
    // time is below 1500.
    return this + (duration?: 0) > System.currentTimeMillis()
}
