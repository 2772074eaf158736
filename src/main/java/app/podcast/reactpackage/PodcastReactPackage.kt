/*
 * Registers the podcast UI native module with React Native. Each call to createNativeModules
 * builds a new list holding one new module bound to the given context, and no view managers are
 * supplied.
 */
package app.podcast.reactpackage

import be.pellatix.podcast.reactnative.MCDPGAmaliaPodcastUIModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class PodcastReactPackage: ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = mutableListOf<NativeModule>()
        modules.add(MCDPGAmaliaPodcastUIModule(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
