/*
 * Exposes a device identifier to JavaScript as the constant deviceId, under the module name
 * MCDPGCoreModule.
 */
package nl.garnolin.mc.core

import android.provider.Settings
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import java.util.UUID

class MCCoreModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getConstants(): MutableMap<String, Any> {
    return mutableMapOf(
      "deviceId" to getDeviceId(),
    )
  }

  fun getDeviceId(): String {
    // If the Android ID lookup returns null, a fresh random UUID is used instead, so in that case
    // the value differs on each call.
    return Settings.Secure.getString(reactContext.contentResolver, Settings.Secure.ANDROID_ID)
      ?: UUID.randomUUID().toString()
  }

  override fun getName(): String {
    return "MCDPGCoreModule"
  }
}
