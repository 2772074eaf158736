package ads.banner.react.communication

import com.facebook.react.bridge.WritableMap

/**
 * An event for the React side: its name and its payload.
 */
class ReactMessage(val name: String, val payload: WritableMap)
