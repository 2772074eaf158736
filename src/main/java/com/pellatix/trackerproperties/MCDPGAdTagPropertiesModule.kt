package com.pellatix.trackerproperties

import app.tracking2.PlayerStore
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * Keeps the per-player and global key/values that go with the player's ad requests.
 */
class MCDPGAdTagPropertiesModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "MCDPGAdTagProperties"

    @ReactMethod
    fun setPlayerValues(playerKey: String, values: ReadableMap) {
        values.toHashMap().forEach { (key, value) -> value?.let { PlayerStore.setPlayerValue(playerKey, key, it) } }
    }

    /** A nested map stays a map, under its key. */
    @Suppress("UNCHECKED_CAST")
    @ReactMethod
    fun setGlobalValues(values: ReadableMap) {
        values.toHashMap().forEach { (key, value) ->
            when (value) {
                is HashMap<*, *> -> PlayerStore.setGlobalValueMap(key, value as HashMap<String, Any?>)
                null -> Unit
                else -> PlayerStore.setGlobalValue(key, value)
            }
        }
    }

    @ReactMethod
    fun clearPlayer(playerKey: String) = PlayerStore.clearPlayer(playerKey)

    @ReactMethod
    fun clearAll() = PlayerStore.clearAll()
}
