package com.pritefen.theming

import app.extension.isDarkModeEnabled
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * The app's theme for JavaScript: whether dark mode is on, from the user's setting or the system.
 * Changes reach JavaScript as the "dark_mode_preference_changed" event.
 */
class ThemingModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ThemingModule"

    @ReactMethod
    fun isDarkModeEnabled(promise: Promise) {
        promise.resolve(reactContext.isDarkModeEnabled())
    }
}
