package com.pellatix.trackerproperties

import app.tracking2.PlayerProperties
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * Keeps the per-player and global properties that the player's Snowplow events carry.
 */
class MCDPGTrackerPropertiesModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "MCDPGTrackerProperties"

    @ReactMethod
    fun setPlayerValues(playerKey: String, values: ReadableMap) {
        values.toHashMap().forEach { (key, value) -> value?.let { PlayerProperties.setPlayerValue(playerKey, key, it) } }
    }

    @ReactMethod
    fun setGlobalValues(values: ReadableMap) {
        values.toHashMap().forEach { (key, value) -> value?.let { PlayerProperties.setGlobalValue(key, it) } }
    }

    @ReactMethod
    fun setPlayerLabel(playerKey: String, label: String) = PlayerProperties.setPlayerLabel(playerKey, label)

    @ReactMethod
    fun clearPlayer(playerKey: String) = PlayerProperties.clearPlayer(playerKey)

    @ReactMethod
    fun clearAll() = PlayerProperties.clearAll()
}
