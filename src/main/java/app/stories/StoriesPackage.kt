/*
 * Registers one StoriesModule, built on the given application context, as a React Native native
 * module, and contributes no view managers.
 */
package app.stories

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.stories.StoriesModule

class StoriesPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<StoriesModule> =
        listOf(StoriesModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
