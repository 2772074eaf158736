/*
 * Registers the RNUserProfile native module with React Native and supplies no view managers.
 */
package react.userprofile

import android.view.View

import be.pellatix.advertising.rnuserprofile.RNUserProfile

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

@Suppress("unused")
class UserProfilePackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call builds a new RNUserProfile bound to the given React context.
        return listOf(RNUserProfile(reactContext))
    }

    /**
     * Empty because this package provides no native views.
     */
    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): List<ViewManager<View, ReactShadowNode<*>>> =
        mutableListOf()
}
