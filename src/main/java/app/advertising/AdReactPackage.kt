/*
 * Registers the ad views with React Native: the package exposes no native modules and exactly one
 * view manager, AdViewManager.
 */
package app.advertising

import app.zenvirio.view.ZenviRioView
import be.pellatix.advertising.banner.view.AdViewManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ViewManager

class AdReactPackage : ReactPackage {

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return emptyList()
  }

  /**
   * A fresh AdViewManager is built on each call; nothing is cached in the package.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<ZenviRioView, LayoutShadowNode>> {
    return listOf(AdViewManager())
  }
}
