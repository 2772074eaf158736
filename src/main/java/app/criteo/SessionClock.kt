package app.criteo

import app.util.UniqueIdGenerator

/**
 * A [clock] bound to a session. [elapsedSeconds] is relative to the start of the session.
 * The start time is taken from the clock at the time of creation.
 */
open class SessionClock(
    private val clock: Clock,
    private val uniqueIdGenerator: UniqueIdGenerator,
) {
  companion object

  private val startTime = clock.currentTimeInMillis()
  /**
   * Generated on first request, then the same id on every call.
   */
  private val uniqueId = lazy(uniqueIdGenerator::generateId)

  /**
   * Whole seconds, truncated: 1999 ms since creation gives 1.
   */
  open fun elapsedSeconds(): Int = ((clock.currentTimeInMillis() - startTime) / 1000L).toInt()
  open fun getUniqueId(): String = uniqueId.value
}
