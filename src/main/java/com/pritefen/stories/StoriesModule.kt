package com.pritefen.stories

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * The stories feature's native module. Nothing in this tree shows what JavaScript calls on it, so
 * it only registers its name.
 */
class StoriesModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "StoriesModule"
}
