/*
 * Supplies React Native with app and device constants: literal version, build and bundle values, a
 * new random UUID on each getConstants call, a device name taken from build properties, zero
 * insets and a tablet flag.
 */
package com.pritefen.info

import android.os.Build
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.mecom.tctubantia.nl.R
import java.util.Locale
import java.util.UUID

class InfoModule(internal var reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "InfoModule"

    override fun getConstants(): Map<String, Any> {
        var safeAreaInsetTop = 0
        var safeAreaInsetBottom = 0

        // This is false when there is no current activity or no resources, because the null-safe
        // chain then yields null rather than true.
        val isTablet = reactContext.currentActivity?.resources?.getBoolean(R.bool.is_tablet) == true

        // Safe area insets are always reported as zero
        return mapOf(
            "appVersion" to "7.35.1",
            "buildNumber" to "7350100",
            "uniqueId" to UUID.randomUUID().toString(),
            "bundleId" to "com.mecom.tctubantia.nl",
            "deviceName" to getDeviceName(),
            "safeAreaInsets" to mapOf("top" to safeAreaInsetTop, "bottom" to safeAreaInsetBottom),
            "isTablet" to isTablet
        )
    }

    /**
     * The maker is not repeated: manufacturer "Google" with model "Google Pixel" gives "Google
     * Pixel", and with model "Pixel 7" gives "Google Pixel 7"; the first letter is then
     * uppercased.
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer, ignoreCase = true)) {
            model
        } else {
            "$manufacturer $model"
        }.capitalize(Locale.getDefault())
    }
}
