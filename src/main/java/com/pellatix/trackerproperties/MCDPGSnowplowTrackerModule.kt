package com.pellatix.trackerproperties

import app.tracking2.TrackerEvents
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * Lets the JS side send Snowplow structured events (category, action, label, property, value,
 * contexts) through the app's tracker.
 */
class MCDPGSnowplowTrackerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "MCDPGSnowplowTracker"

    /** An event without category or action is rejected. */
    @ReactMethod
    fun trackEvent(event: ReadableMap, promise: Promise) {
        try {
            TrackerEvents.trackEvent(Arguments.toBundle(event)!!)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("tracking_error", e.message, e)
        }
    }
}
