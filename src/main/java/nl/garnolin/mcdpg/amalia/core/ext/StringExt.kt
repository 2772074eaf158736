package nl.garnolin.mcdpg.amalia.core.ext

import android.net.Uri

/**
 * Returns "<Unknown>" when the string is null or empty, else the string itself.
 */
internal fun String?.orUnknown(): String {
  return when {
    this == null -> "<Unknown>"
    // A blank string such as " " is not empty and is returned unchanged.
    this.isEmpty() -> "<Unknown>"
    else -> this
  }
}

/**
 * Convert a String to an Android Uri value, or null when parsing fails.
 */
internal fun String.toUri(): Uri? {
  return try {
    Uri.parse(this)
  } catch (ex: Exception) {
    null
  }
}
