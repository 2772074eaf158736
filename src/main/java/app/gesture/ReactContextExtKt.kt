/*
 * Shortcuts on a React context for the JS device event emitter and the UIManagerModule;
 * getUIManager throws NullPointerException when that module is absent.
 */
package app.gesture

import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.UIManagerModule

fun ReactContext.getDeviceEventEmitter(): DeviceEventManagerModule.RCTDeviceEventEmitter =
    getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)

fun ReactContext.getUIManager() = getNativeModule(UIManagerModule::class.java).let {
    it!!
}
