package ads.banner.react

import android.view.View
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * Builds React Native event registration maps and sends events from native views to JavaScript.
 */
object EventDispatcher {

    fun buildEventMap(events: List<String>): Map<String, Any> {
        // Each event name is registered under itself.
        return buildRegistrationMap(events.associateWith { it })
    }

    fun buildRegistrationMap(registration: Map<String, String>): Map<String, Any> {
        return registration.mapValues {
            // For example, a map of "a" to "a" becomes "a" mapped to {phasedRegistrationNames:
            // {bubbled: "a"}}.
            mapOf("phasedRegistrationNames" to mapOf("bubbled" to it.value))
        }
    }

    fun sendEvent(name: String, view: View, data: WritableMap?) {
        // Views not inside a ReactContext drop the event silently.
        val reactContext = view.context as? ReactContext ?: return

        // The event is addressed to the JavaScript side by the view's id.
        reactContext
            .getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(view.id, name, data)
    }
}
