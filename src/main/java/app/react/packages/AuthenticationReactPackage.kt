/*
 * Exposes the authentication native module to React Native as a one-item list built for each
 * context passed in, and supplies no view managers.
 */
package app.react.packages

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.authentication.AuthenticationModule

class AuthenticationReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<AuthenticationModule> {
        return listOf(
            AuthenticationModule(reactContext)
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
