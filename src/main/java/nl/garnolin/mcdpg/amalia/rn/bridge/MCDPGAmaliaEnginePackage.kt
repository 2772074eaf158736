/*
 * Registers the Amalia engine with React Native: each createNativeModules call builds a new
 * MCDPGAmaliaEngineModule for the given context, and the package supplies no view managers.
 */
package nl.garnolin.mcdpg.amalia.rn.bridge

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class MCDPGAmaliaEnginePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(
            MCDPGAmaliaEngineModule(reactContext)
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
