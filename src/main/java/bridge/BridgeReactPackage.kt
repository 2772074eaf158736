package bridge

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.menu.MenuModule
import com.pritefen.navigation.DeepLinkModule
import com.pritefen.navigation.NavigationModule
import nl.garnolin.mc.core.MCCoreModule
import nl.garnolin.mcdpg.video.ui.rn.bridge.MCDPGAmaliaVideoUIModule
import nl.garnolin.mcdpg.video.ui.rn.manager.MCDPGAdViewManager
import nl.garnolin.mcdpg.video.ui.rn.manager.MCDPGPreviewViewManager
import nl.garnolin.mcdpg.video.ui.rn.manager.MCDPGVideoViewManager

/**
 * The app's own bridge to JavaScript: navigation, the worlds' menu and deep links, and the video
 * player's device id, fullscreen module and views, which no other package registers.
 */
class BridgeReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(
            NavigationModule(reactContext), MenuModule(reactContext), DeepLinkModule(reactContext),
            MCCoreModule(reactContext), MCDPGAmaliaVideoUIModule(reactContext),
        )

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(MCDPGVideoViewManager(reactContext), MCDPGPreviewViewManager(reactContext), MCDPGAdViewManager(reactContext))
}
