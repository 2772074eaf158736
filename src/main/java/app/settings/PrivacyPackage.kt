/*
 * Registers PrivacyModule as a React Native native module. createViewManagers returns an empty
 * list, so this package adds no native views to the React Native UI.
 */
package app.settings

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.pritefen.privacy.PrivacyModule

class PrivacyPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext) =
        listOf(PrivacyModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext) =
        mutableListOf<ViewManager<View, ReactShadowNode<*>>>()
}
