/*
 * Wraps Arguments.createMap so callers get a new empty WritableMap.
 */
package react.userprofile

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

object WritableMapCreator {
    fun createMap(): WritableMap = Arguments.createMap()
}
