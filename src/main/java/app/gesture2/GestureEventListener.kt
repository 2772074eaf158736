/*
 * Contract for a callback that receives a typed gesture handler and its event map.
 */
package app.gesture2

import com.facebook.react.bridge.WritableMap
import com.swmansion.gesturehandler.GestureHandler

interface GestureEventListener<T : GestureHandler<T>> {
    fun onGestureEvent(handler: T, event: WritableMap)
}
