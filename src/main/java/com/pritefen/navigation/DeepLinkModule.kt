/*
 * Lets React Native code hand a URL to the current DeepLinkActivity, and ask whether the current
 * activity's launch intent carried a push map or a data URI.
 */
package com.pritefen.navigation

import android.net.Uri
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import app.extension.hasPushMapExtra
import app.bridge.result.DeepLinkActivity

class DeepLinkModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "DeeplinkModule"

    @ReactMethod
    fun handleDeeplink(url: String) {
        // Surrounding whitespace is removed before Uri.parse, so the same link with extra spaces
        // produces the same Uri.
        val trimmedUrl = url.trim()
        val uri = Uri.parse(trimmedUrl)
        reactContext.currentActivity?.let {
            if (it is DeepLinkActivity) {
                it.runOnUiThread {
                    it.handleDeepLink(uri)
                }
            }
        }
    }

    @ReactMethod
    fun isOpenedByDeeplink(promise: Promise) {
        // Resolves false when no activity is current. For example, an intent with no data and no
        // push-map extra gives false || false, which is false.
        val hasAppExtra = this.reactContext.currentActivity?.intent?.hasPushMapExtra() ?: false
        val isOpenedByDeepLink = reactContext.currentActivity?.intent?.data != null
        promise.resolve(hasAppExtra || isOpenedByDeepLink)
    }
}
