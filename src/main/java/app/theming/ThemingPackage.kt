/*
 * Registers the theming native module with React Native and no view managers.
 */
package app.theming

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.pritefen.theming.ThemingModule

class ThemingPackage : ReactPackage {
  /**
   * Returns a fresh empty mutable list on each call, so no native views are exposed.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext):
      List<ViewManager<View, ReactShadowNode<*>>> = ArrayList()

  override fun createNativeModules(reactContext: ReactApplicationContext):
      List<ThemingModule> = listOf(ThemingModule(reactContext))
}
