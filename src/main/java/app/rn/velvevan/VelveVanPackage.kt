/*
 * Registers exactly one native module with React Native and no view managers.
 */
package app.rn.velvevan

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.pritefen.velvevan.rn.VelveVanModule
import java.util.Collections

class VelveVanPackage : ReactPackage {
  /**
   * Returns an empty immutable list, so this package adds no native UI components to React Native.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext):
      List<ViewManager<View, ReactShadowNode<*>>> = Collections.emptyList()

  /**
   * A new VelveVanModule is built each time React Native requests modules.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext):
      List<NativeModule> = listOf(VelveVanModule(reactContext))
}
