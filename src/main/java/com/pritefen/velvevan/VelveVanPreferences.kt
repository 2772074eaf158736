/*
 * Stores one on/off flag for goal-alert notifications in private shared preferences, using the
 * same string as both the file name and the key.
 */
package com.pritefen.velvevan

import android.content.Context
import com.pritefen.MainApplication

/**
 * By default it uses the application context from MainApplication.instance.
 */
class VelveVanPreferences(applicationContext: Context = MainApplication.instance.applicationContext) {

    private val preferences =
        applicationContext.getSharedPreferences(GOAL_ALERT_NOTIFICATIONS, Context.MODE_PRIVATE)

    fun isNotificationsEnabled(): Boolean =
        preferences.getBoolean(GOAL_ALERT_NOTIFICATIONS, true)

    fun setNotificationsEnabled(value: Boolean) =
        preferences.edit().putBoolean(GOAL_ALERT_NOTIFICATIONS, value).apply()

    companion object {
        private const val GOAL_ALERT_NOTIFICATIONS = "GOAL_ALERT_NOTIFICATIONS"
    }
}
