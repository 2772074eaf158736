package app.events

import android.util.Log
import app.gesture.getDeviceEventEmitter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.pritefen.MainApplication

/**
 * Sends events to the JavaScript side through the device event emitter of the current React
 * context. An event sent while there is no React context is dropped.
 */
open class EventPublisher {

    fun publish(key: String, map: Map<String, Any?>) = emit(key, map)

    fun publish(key: String, values: Array<String>) = emit(key, values)

    fun publish(key: String) = emit(key, null)

    fun publish(key: String, values: List<Any?>) = emit(key, values)

    fun publishArray(key: String, values: Array<String>) = emit(key, values)

    fun trackEvent(key: String, map: Map<String, Any?>) = emit(key, map)

    fun sendEvent(name: String, map: Map<String, Any?>?) = emit(name, map)

    /** Maps, arrays and lists go to JS as bridge maps and arrays; null goes as no data. */
    @Suppress("UNCHECKED_CAST")
    private fun emit(name: String, data: Any?) {
        val reactContext = reactContextProvider?.invoke()
        if (reactContext == null) {
            Log.w(TAG, "No React context, event $name dropped")
            return
        }
        val payload = when (data) {
            is Map<*, *> -> Arguments.makeNativeMap(data as Map<String, Any?>)
            is Array<*> -> Arguments.fromArray(data)
            is List<*> -> Arguments.makeNativeArray(data)
            else -> null
        }
        reactContext.getDeviceEventEmitter().emit(name, payload)
    }

    companion object {
        private const val TAG = "EventPublisher"

        /** Supplies the current React context: the application's React host's, once it has one. */
        @JvmStatic
        var reactContextProvider: (() -> ReactContext?)? = {
            MainApplication.instance.reactNativeHost.takeIf { it.hasInstance() }?.reactInstanceManager?.currentReactContext
        }
    }
}
