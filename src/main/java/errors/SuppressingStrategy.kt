package errors

import platform.PlatformSupport

/**
 * This strategy adds exceptions as suppressed itself.
 */
public open class SuppressingStrategy : PlatformSupport() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Attaches exception to the suppressed list of cause, shown in its stack trace.
        cause.addSuppressed(exception)
    }
}
