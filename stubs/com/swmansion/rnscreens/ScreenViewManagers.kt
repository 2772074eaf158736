/*
 * Stand-in for react-native-screens' view managers (an npm library with no Maven artifact), registered
 * under the library's names so that the JavaScript side finds them; each screen is a plain React view
 * group here, without the library's native screen transitions.
 */
package com.swmansion.rnscreens

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.views.view.ReactViewGroup

abstract class ScreenViewGroupManager(private val name: String) : ViewGroupManager<ReactViewGroup>() {
    override fun getName() = name
    override fun createViewInstance(reactContext: ThemedReactContext) = ReactViewGroup(reactContext)
}

class ScreenContainerViewManager : ScreenViewGroupManager("RNSScreenContainer")

class ScreenViewManager : ScreenViewGroupManager("RNSScreen")

class ScreenStackViewManager : ScreenViewGroupManager("RNSScreenStack")

class ScreenStackHeaderConfigViewManager : ScreenViewGroupManager("RNSScreenStackHeaderConfig")

class ScreenStackHeaderSubviewManager : ScreenViewGroupManager("RNSScreenStackHeaderSubview")
