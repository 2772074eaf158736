/*
 * Registers one LocationModule as the React native module for this package and contributes no view
 * managers.
 */
package app.location.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.location.LocationModule

class LocationPackage : ReactPackage {


    override fun createNativeModules(reactContext: ReactApplicationContext): List<LocationModule> {
        // A new module instance is built for each context passed in.
        return listOf(LocationModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
