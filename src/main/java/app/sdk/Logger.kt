/*
 * Writes SDK messages to Logcat under one tag at four levels. Each level is written only when
 * Log.isLoggable allows it for that tag.
 */
package app.sdk

import android.util.Log

object Logger {
    private const val TAG = "DPGUserProfileSDK"

    /** Callers read the logger as Logger.instance. */
    val instance: Logger get() = this

    fun info(msg: String, throwable: Throwable? = null) {
        // isLoggable defaults to INFO, so debug messages stay hidden unless the tag's level is
        // lowered, for example through a system property.
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, msg, throwable)
        }
    }

    fun debug(msg: String, throwable: Throwable? = null) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, msg, throwable)
        }
    }

    fun warn(msg: String, throwable: Throwable? = null) {
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, msg, throwable)
        }
    }

    fun error(msg: String, throwable: Throwable? = null) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, msg, throwable)
        }
    }
}
