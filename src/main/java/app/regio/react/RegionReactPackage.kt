/*
 * React Native package that registers one native module, RegionModule, built with the given React
 * context. It contributes no view managers.
 */
package app.regio.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.regio.RegionModule

class RegionReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<RegionModule> {
        return listOf(RegionModule(reactContext))
    }

    /**
     * The empty list means this package adds no native UI components.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
