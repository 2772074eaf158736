/*
 * Exposes a method to React Native JavaScript that loads the dynamic app configuration and
 * resolves a promise with its JSON.
 */
package com.pritefen.configuration

import app.dynamicconfig.DynamicConfigLoader
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import kotlinx.coroutines.runBlocking

class ConfigurationModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript looks this module up by this name.
     */
    override fun getName(): String {
        return "ConfigurationModule"
    }

    @ReactMethod
    @Throws(InterruptedException::class)
    fun getAppConfiguration(promise: Promise) = runBlocking {
        val loader = DynamicConfigLoader()
        val configJson = loader.loadConfig()
        promise.resolve(configJson)
    }

}
