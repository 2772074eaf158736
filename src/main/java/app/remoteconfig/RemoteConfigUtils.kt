/*
 * Wraps one lazily created Firebase Remote Config instance. fetchConfig applies settings and
 * starts a fetch-and-activate, and the getters read active string values with fallbacks.
 * toNativeMap exports all non-empty values to React Native, and ensureInitialized reports
 * readiness as a flow.
 */
package app.remoteconfig

import app.extension.isEnabledState
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableNativeMap
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object RemoteConfigUtils {
    private val remoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    fun fetchConfig() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0L)
            .setFetchTimeoutInSeconds(120L)
            .build()
        remoteConfig.apply {
            // Neither returned task is awaited, so fetchConfig returns before the fetch completes.
            setConfigSettingsAsync(configSettings)
            fetchAndActivate()
        }
    }

    /**
     * An empty remote value falls back to staticValue before isEnabledState interprets the string.
     */
    fun getBoolean(key: String, staticValue: String) =
        getString(key, staticValue).isEnabledState()

    fun getString(key: String, defaultValue: String): String {
        val value = remoteConfig.getString(key)
        // Remote Config yields an empty string for an unknown key, so empty is treated as missing.
        return value.ifEmpty { defaultValue }
    }

    fun toNativeMap(): WritableNativeMap? {
        // An empty prefix matches every key.
        val keys = remoteConfig.getKeysByPrefix("")
        val result = LinkedHashMap<String, Any>()
        for (key in keys) {
            val value = remoteConfig.getString(key)
            // Keys without a value are left out of the map.
            if (value.isNotEmpty()) {
                result[key] = value
            }
        }
        return Arguments.makeNativeMap(result)
    }

    // Emits whether initialization succeeded; emits false if the task is cancelled.
    suspend fun ensureInitialized(): Flow<Boolean> = callbackFlow {
        val task = remoteConfig.ensureInitialized()
        if (task.isComplete && !isClosedForSend) {
            trySend(task.isSuccessful)
        } else {
            task.addOnCompleteListener { if (!isClosedForSend && !it.isCanceled) trySend(it.isSuccessful) }
                .addOnCanceledListener { if (!isClosedForSend) trySend(false) }
        }
        // The flow stays open after emitting until the collector stops collecting.
        awaitClose { }
    }

}
