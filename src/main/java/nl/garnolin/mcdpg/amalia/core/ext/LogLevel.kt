/*
 * Severity levels that choose which android.util.Log method LoggingExt calls.
 */
package nl.garnolin.mcdpg.amalia.core.ext

internal enum class LogLevel {
  INFO, DEBUG, ERROR
}
