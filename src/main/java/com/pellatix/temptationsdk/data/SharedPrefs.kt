package com.pellatix.temptationsdk.data

import android.app.Application
import android.content.Context
import java.util.Date

/**
 * The SDK's persisted values, in its own preferences file. Dates are kept as epoch milliseconds.
 */
class SharedPrefs(context: Application) {

    private val prefs = context.getSharedPreferences("temptation_sdk", Context.MODE_PRIVATE)

    var deviceDensity: String?
        get() = prefs.getString(DEVICE_DENSITY, null)
        set(value) = prefs.edit().putString(DEVICE_DENSITY, value).apply()

    var appActivationDate: Date?
        get() = getDate(APP_ACTIVATION_DATE)
        set(value) = putDate(APP_ACTIVATION_DATE, value)

    var appUpdateDate: Date?
        get() = getDate(APP_UPDATE_DATE)
        set(value) = putDate(APP_UPDATE_DATE, value)

    var appLastVersion: String?
        get() = prefs.getString(APP_LAST_VERSION, null)
        set(value) = prefs.edit().putString(APP_LAST_VERSION, value).apply()

    var trackingId: String?
        get() = prefs.getString(TRACKING_ID, null)
        set(value) = prefs.edit().putString(TRACKING_ID, value).apply()

    private fun getDate(key: String): Date? = if (prefs.contains(key)) Date(prefs.getLong(key, 0)) else null

    private fun putDate(key: String, value: Date?) {
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putLong(key, value.time).apply()
    }

    private companion object {
        const val DEVICE_DENSITY = "deviceDensity"
        const val APP_ACTIVATION_DATE = "appActivationDate"
        const val APP_UPDATE_DATE = "appUpdateDate"
        const val APP_LAST_VERSION = "appLastVersion"
        const val TRACKING_ID = "trackingId"
    }
}
