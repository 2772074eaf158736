package bridge

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.menu.MenuModule
import com.pritefen.navigation.DeepLinkModule
import com.pritefen.navigation.NavigationModule

/**
 * The app's own bridge to JavaScript: navigation, the worlds' menu and deep links.
 */
class BridgeReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(NavigationModule(reactContext), MenuModule(reactContext), DeepLinkModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
