package com.pritefen.velvevan.rn

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.pritefen.settings.SettingsActivity

/**
 * Goal alerts for JavaScript: opens the goal-alert settings, as the goal-alert deep link does
 * natively.
 */
class VelveVanModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "VelveVanModule"

    @ReactMethod
    fun openVelveVanSettings() {
        reactContext.startActivity(SettingsActivity.createOnboardingIntent(reactContext))
    }
}
