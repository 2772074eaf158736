/*
 * Registers the sharing native module with React Native, creating one SharingModule per React
 * context and providing no view managers.
 */
package app.sharing

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.pritefen.share.SharingModule
import java.util.Collections

class SharingPackage : ReactPackage {
    /**
     * Collections.singletonList returns an immutable one-element list, so callers cannot add to or
     * remove from the result.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            Collections.singletonList(SharingModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> =
            Collections.emptyList()
}
