/*
 * Lets JavaScript open a local news article by URL and section name through NewsNavigator, using
 * the activity that is current at call time.
 */
package com.pritefen.localnews

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import app.navigation.NewsNavigator

class LocalNewsModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun openLocalNewsArticle(url: String, sectionName: String) {
        // This can be null and is passed on unchecked.
        val activity = reactContext.currentActivity
        NewsNavigator.openArticle(activity, url, sectionName)
    }

    override fun getName() = "LocalNewsModule"
}
