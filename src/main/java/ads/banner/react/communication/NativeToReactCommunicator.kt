package ads.banner.react.communication

import android.view.View
import ads.banner.react.EventDispatcher

/**
 * Sends a message to the React component of a view.
 */
class NativeToReactCommunicator {
    fun send(view: View, message: ReactMessage) {
        EventDispatcher.sendEvent(message.name, view, message.payload)
    }
}
