package com.pritefen.privacy

import app.navigation.PrivacyNavigator
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Privacy for JavaScript: opens the consent wall, where the user changes the choices made, as the
 * privacy deep link does natively. Without a current activity nothing opens.
 */
class PrivacyModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "PrivacyModule"

    @ReactMethod
    fun openPrivacySettings() {
        reactContext.currentActivity?.let { PrivacyNavigator.openPrivacySettings(it) }
    }
}
