/*
 * Merges the channel list parsed from the dynamic config with the channel IDs saved in secure
 * storage, marking each channel as subscribed or not. saveUserChannels writes the set that
 * getUserChannelIds and getUserChannelsSubscription later read under the same key.
 */
package com.pritefen.push

import app.auth.SecureStorage
import app.dynamicconfig.DynamicConfigLoader

import com.google.gson.Gson

class PushChannelsLocalStorage(
        private val securePreferenceStorage: SecureStorage = SecureStorage("com.mecom.tctubantia.nl.notification_store"),
        private val dynamicConfigLoader: DynamicConfigLoader = DynamicConfigLoader()
) {

    private suspend fun getChannelsFromDynamicConfig(): List<Channels> {
        val dynamicConfig = dynamicConfigLoader.loadConfig()
        // Throws when Gson yields null or the parsed config has no categories, so callers get an
        // exception rather than an empty list.
        return Gson().fromJson(dynamicConfig, PushConfig::class.java)?.pushConfig?.categories
                ?: throw IllegalStateException("Dynamic config file is not available.")
    }

    fun getUserChannelIds(): Set<String>? {
        return securePreferenceStorage.getStringSet("USER_CHANNELS", null)
    }

    suspend fun getUserChannelsSubscription(): List<Channels> {
        val availableChannels = getChannelsFromDynamicConfig()
        val userChannels = getUserChannelIds()

        // With nothing saved yet, channels keep the subscriptionState parsed from config; once any
        // set is saved, even an empty one, every channel is reset and only listed IDs become true.
        userChannels?.let {
            availableChannels.forEach { channel ->
                channel.subscriptionState = false
                if (userChannels.contains(channel.categoryId)) {
                    channel.subscriptionState = true
                }
            }
        }
        return availableChannels
    }

    fun saveUserChannels(categoryIdList: List<String>) {
        // Duplicates collapse in the set, so saving ["a","a","b"] stores {a, b}.
        securePreferenceStorage.putStringSet("USER_CHANNELS", categoryIdList.toSet())
    }
}
