/*
 * Exposes ZenviRioView to React Native under the name Ad. Each instance gets a fresh AdViewConfig.
 * The properties prop is converted to a HashMap and loads an ad. Dropping the view destroys its
 * ad. Bubbling event names come from AdEvent.
 */
package be.pellatix.advertising.banner.view

import app.zenvirio.view.ZenviRioView
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import ads.banner.react.EventDispatcher
import ads.banner.react.Logger
import config.AdViewConfig
import events.AdEvent

class AdViewManager : SimpleViewManager<ZenviRioView>() {
    override fun getName() = "Ad"

    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {
        return EventDispatcher.buildEventMap(AdEvent.names())
    }

    @ReactProp(name = "properties")
    fun setProperties(view: ZenviRioView, properties: ReadableMap) {
        Logger.debug("Setting banner properties $properties")
        val map = properties.toHashMap()
        // Runs every time React updates the properties prop, so each change starts a new load.
        view.loadAd(map)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): ZenviRioView {
        Logger.debug("Creating banner view")
        return ZenviRioView(reactContext, AdViewConfig.create())
    }

    override fun onDropViewInstance(view: ZenviRioView) {
        Logger.debug("onDrop Ad Instance")
        view.destroyAd()
    }
}
