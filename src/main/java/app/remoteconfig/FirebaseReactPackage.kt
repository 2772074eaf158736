/*
 * Registers FirebaseModule as the only native module React Native gets for the given context, and
 * supplies no view managers.
 */
package app.remoteconfig

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.pritefen.firebase.FirebaseModule
import java.util.Collections

class FirebaseReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(
            FirebaseModule(reactContext),
        )

    /**
     * An empty list means this package adds no native UI components.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> =
        Collections.emptyList()
}
