/*
 * Stand-in for react-native-gesture-handler's module and view managers (an npm library with no Maven
 * artifact), registered under the library's names so that the JavaScript side finds them; the root and
 * button views are plain React view groups.
 */
package com.swmansion.gesturehandler.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.views.view.ReactViewGroup

class RNGestureHandlerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "RNGestureHandlerModule"
}

class RNGestureHandlerRootViewManager : ViewGroupManager<ReactViewGroup>() {
    override fun getName() = "RNGestureHandlerRootView"
    override fun createViewInstance(reactContext: ThemedReactContext) = ReactViewGroup(reactContext)
}

class RNGestureHandlerButtonViewManager : ViewGroupManager<ReactViewGroup>() {
    override fun getName() = "RNGestureHandlerButton"
    override fun createViewInstance(reactContext: ThemedReactContext) = ReactViewGroup(reactContext)
}
