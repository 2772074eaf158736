/*
 * Exposes menu actions to React Native. One method stores a hex colour and applies it to the
 * current MainActivity on the UI thread. Another forwards a world's settings as a MenuEvent into
 * the shared MenuListener.menuEvents subject, where subscribers outside this class act on it.
 */
package com.pritefen.menu

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.pritefen.MainActivity
import io.reactivex.subjects.Subject
import app.menu.MenuEvent
import app.menu.MenuItem
import app.menu.MenuListener

class MenuModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    companion object {
        /**
         * Set only by updateMenuItemColor, and set even when no MainActivity is current, so it
         * always holds the latest colour sent.
         */
        var menuHexColor: String? = null
            private set
    }
    private val menuSubject: Subject<MenuEvent> = MenuListener.menuEvents

    override fun getName(): String {
        return "MenuModule"
    }

    @ReactMethod
    fun updateMenuItemColor(hexColor: String) {
        menuHexColor = hexColor
        // Retrieve the current activity and pass it to applyColor
        val activity = reactContext.currentActivity
        if (activity is MainActivity) {
            // applyColor is posted to the UI thread with runOnUiThread, because bridge calls do
            // not arrive on it.
            activity.runOnUiThread {
                activity.applyColor(hexColor)
            }
        }
    }

    @ReactMethod
    fun registerWorld(index: Int, worldSettings: ReadableMap) {
        val settings = worldSettings.toHashMap()
        // A missing or non-String "name" or "uri" entry becomes an empty string rather than
        // failing the cast. Every entry still goes along in the settings map.
        val worldName = settings["name"] as? String ?: ""
        val worldMenuTitle = settings["uri"] as? String ?: ""
        menuSubject.onNext(MenuEvent(2, MenuItem(index, worldName, worldMenuTitle, settings)))
    }

}
