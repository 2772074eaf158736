/*
 * Registers the tracker properties native module with React Native. Each call returns a new
 * mutable list holding one module bound to the given context, and no view managers are provided.
 */
package app.tracking2

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pellatix.trackerproperties.MCDPGTrackerPropertiesModule

class TrackerPropertiesPackage : ReactPackage {
    override fun createNativeModules(
        reactContext: ReactApplicationContext
    ): MutableList<NativeModule> {
        val modules: MutableList<NativeModule> = mutableListOf();
        modules.add(MCDPGTrackerPropertiesModule(reactContext))
        return modules
    }

    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): List<ViewManager<*, *>> = emptyList()
}
