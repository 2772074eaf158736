/*
 * Gives React Native one native module, WorldModule, and no view managers. Each call builds a new
 * WorldModule for the given context.
 */
package app.dallatro

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.world.WorldModule

class NewsReactPackage : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext) =
        emptyList<ViewManager<*, *>>()

    override fun createNativeModules(reactContext: ReactApplicationContext) =
        listOf<NativeModule>(WorldModule(reactContext))

}
