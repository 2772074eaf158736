/*
 * Wraps android.util.Log under the fixed tag "AmaliaSDK". Each message gets a prefix made of an
 * optional caller file:line, a running call counter and an optional label. The counter and the two
 * public toggles are shared file-level state. Nothing is logged and the counter stays unchanged
 * while loggingEnabled is false.
 */
package nl.garnolin.mcdpg.amalia.core.ext

import android.util.Log

/**
 * Extension to make logging easy
 */

var counterEnabled = true
var clickableTagsEnabled = true
private var counter = 0
private val loggingEnabled = false
private const val PROJECT_NAME = "AmaliaSDK"
private const val MEANINGFUL_STACK_INDEX = 5

private fun createTag(pre: Any?, meaningFullStack: Int): String {
  val prefix = StringBuilder()

  // The stack frame at meaningFullStack, 5 by default, supplies file:line, and any extra wrapper
  // call between the caller and here changes which frame that is.
  if (clickableTagsEnabled) prefix.append(
      "(${Thread.currentThread().stackTrace[meaningFullStack].run { "$fileName:$lineNumber" }})")

  if (counterEnabled) prefix.append("($counter)")
  if (pre != null) prefix.append("[$pre]")
  prefix.append(": ")
  return prefix.toString()
}

/**
 * Log message extension
 */
@Suppress("unused")
internal fun Any.log(
  pre: Any?,
  message: Any?,
  level: LogLevel = LogLevel.ERROR,
  meaningfulStack: Int = MEANINGFUL_STACK_INDEX
) {
  if (loggingEnabled) {
    counter += 1
    when (level) {
      LogLevel.INFO -> Log.i(PROJECT_NAME, "${createTag(pre, meaningfulStack)}$message")
      LogLevel.DEBUG -> Log.d(PROJECT_NAME, "${createTag(pre, meaningfulStack)}$message")
      LogLevel.ERROR -> Log.e(PROJECT_NAME, "${createTag(pre, meaningfulStack)}$message")
    }
  }
}

/**
 * Simple log messages easy to type.
 */
@Suppress("unused")
internal fun Any.log(message: Any?) {
  this.log(null, message, LogLevel.ERROR, MEANINGFUL_STACK_INDEX)
}
