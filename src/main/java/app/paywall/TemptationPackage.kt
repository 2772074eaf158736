/*
 * Registers the paywall native module and view manager with React Native, passing the application
 * on to the module.
 */
package app.paywall

import android.app.Application
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.paywall.PayWallViewManager
import com.pritefen.paywall.TemptationModule

class TemptationPackage(val application: Application) : ReactPackage {

    /**
     * A new module and a new view manager are built on each call.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(
            TemptationModule(reactContext, application)
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return listOf(
            PayWallViewManager()
        )
    }
}
