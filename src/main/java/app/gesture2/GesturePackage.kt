/*
 * Registers the gesture-handler native module and its root and button view managers with React
 * Native. Each call creates fresh instances for the given application context.
 */
package app.gesture2

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerModule
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager

class GesturePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Only one native module is exposed; it is bound to the context passed in.
        return listOf(RNGestureHandlerModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // Supplies just the root and button view managers from this package.
        return listOf(RNGestureHandlerRootViewManager(), RNGestureHandlerButtonViewManager())
    }
}
