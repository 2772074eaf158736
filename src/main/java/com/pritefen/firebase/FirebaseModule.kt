/*
 * Bridges JavaScript calls to Crashlytics, analytics and remote config: each @ReactMethod converts
 * the React Native arguments into native types and hands them to FirebaseCrashlytics, AnalyticsHub
 * or RemoteConfigUtils. None of the methods keeps state between calls, and only
 * getAllRemoteConfigValues returns a result, through its Promise.
 */
package com.pritefen.firebase

import app.analytics.AnalyticsHub
import app.remoteconfig.RemoteConfigUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript reaches this module through this registered name.
     */
    override fun getName(): String {
        return "RNFirebaseModule"
    }

    @ReactMethod
    fun logCrashReport(reason: String?) {
        // A null reason from JavaScript writes nothing to the crash log.
        reason?.let {
            FirebaseCrashlytics.getInstance().log(it)
        }
    }

    @ReactMethod
    fun logEvent(eventName: String, eventParams: ReadableMap) {
        val params = Arguments.toBundle(eventParams)
        // When the bundle conversion gives null, the event is dropped without logging.
        params?.let {
            AnalyticsHub.logEvent(eventName, it)
        }
    }

    @ReactMethod
    fun setUserProperty(propertyParams: ReadableMap) {
        val it = propertyParams.keySetIterator()
        while (it.hasNextKey()) {
            val key = it.nextKey()
            // Every key is forwarded with its value read as a string, one call per key.
            AnalyticsHub.setUserProperty(key, propertyParams.getString(key))
        }
    }

    @ReactMethod
    fun getAllRemoteConfigValues(promise: Promise) {
        promise.resolve(RemoteConfigUtils.toNativeMap())
    }

}
