/*
 * Exposes react-native-screens view managers to React Native as a package with no native modules
 * of its own.
 */
package app.velrarel

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.swmansion.rnscreens.ScreenContainerViewManager
import com.swmansion.rnscreens.ScreenStackHeaderConfigViewManager
import com.swmansion.rnscreens.ScreenStackHeaderSubviewManager
import com.swmansion.rnscreens.ScreenStackViewManager
import com.swmansion.rnscreens.ScreenViewManager

class ReactScreensPackage : ReactPackage {

    /**
     * Builds a fresh list of five new manager instances on each call, one each for the screen
     * container, screen, stack, header config and header subview.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> =
        mutableListOf(
            ScreenContainerViewManager(),
            ScreenViewManager(),
            ScreenStackViewManager(),
            ScreenStackHeaderConfigViewManager(),
            ScreenStackHeaderSubviewManager(),
        )


    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()
}
