package ads.banner.react

import android.util.Log

/**
 * Logging utility that only logs once it has been enabled through [setEnabled].
 * While running under kotest, messages are printed to standard output instead.
 */
object Logger {

    /**
     * Walks the current thread's stack on each enabled call; any frame whose class name contains
     * "io.kotest." counts as a test.
     */
    private val isRunningInTest: Boolean
        get() = Thread.currentThread()
            .stackTrace
            .any { stackTraceElement -> stackTraceElement.className.contains("io.kotest.") }

    /**
     * Off by default: nothing is logged until setEnabled(true).
     */
    private var enabled = false

    fun debug(message: Any) {
        if (!enabled) return
        if (isRunningInTest) {
            println("debug: $message")
        } else {
            Log.d("AD.TEAM()", "$message")
        }
    }

    /**
     * Enables or disables logging.
     */
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun warn(message: Any, e: Throwable? = null) {
        if (!enabled) return
        if (isRunningInTest) {
            println("warn: $message")
        } else {
            Log.w("AD.TEAM()", "$message", e)
        }
    }

    fun error(message: Any, e: Throwable? = null) {
        if (!enabled) return
        if (isRunningInTest) {
            println("error: $message")
        } else {
            Log.e("AD.TEAM()", "$message", e)
        }
    }
}
