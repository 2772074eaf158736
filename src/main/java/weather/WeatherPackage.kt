package weather

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritefen.weather.WeatherModule

/**
 * Gives React Native exactly one native module, WeatherModule, built with the supplied application
 * context, and no view managers.
 */
class WeatherPackage : ReactPackage {

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    // A new WeatherModule is created each time React Native asks this package for its modules.
    return listOf(WeatherModule(reactContext))
  }
}
