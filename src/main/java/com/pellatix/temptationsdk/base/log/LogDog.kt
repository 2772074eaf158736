package com.pellatix.temptationsdk.base.log

import android.util.Log
import com.pellatix.temptationsdk.domain.LogDelegate

enum class LogDogLevel {
    Debug,
    Info,
    Error
}

/**
 * The SDK's log switchboard: the flags choose the sinks, logger writes to them.
 */
object LogDog {

    var shouldLogToConsole: Boolean = true
    var shouldLogBreadCrumbs: Boolean = true
    var shouldLogToDelegate: Boolean = true

    var logger: ProdLogDog? = null

    fun log(logger: ProdLogDog, tag: String?, message: Any?, t: Throwable?, level: LogDogLevel) {
        logger.log(tag ?: "Temptation", message.toString(), t, level)
    }

    /**
     * Breadcrumbs are debug lines that trace the SDK's steps.
     */
    fun breadCrumb(message: String) {
        val logger = logger
        if (logger != null && shouldLogBreadCrumbs) log(logger, "TemptationBreadCrumb", message, null, LogDogLevel.Debug)
    }
}

/**
 * Writes to logcat and to the bound LogDelegate, as LogDog's flags allow.
 */
object ProdLogDog {

    private var logDelegate: LogDelegate? = null

    fun bindLogDelegate(logDelegate: LogDelegate) {
        this.logDelegate = logDelegate
    }

    fun unbindLogDelegate() {
        logDelegate = null
    }

    fun log(tag: String, message: String, t: Throwable?, level: LogDogLevel) {
        if (LogDog.shouldLogToConsole) {
            when (level) {
                LogDogLevel.Debug -> Log.d(tag, message, t)
                LogDogLevel.Info -> Log.i(tag, message, t)
                LogDogLevel.Error -> Log.e(tag, message, t)
            }
        }
        if (LogDog.shouldLogToDelegate) logDelegate?.onLog(level, tag, message, t)
    }
}
