package news

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.localnews.LocalNewsModule
import nl.pellatix.recommendations.wrapper.RecommendationsViewManager

/**
 * News that opens natively: local news articles; and the recommendations widget.
 */
class NewsBridgePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(LocalNewsModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(RecommendationsViewManager())
}
