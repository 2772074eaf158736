/*
 * Answers push-notification questions from React Native JavaScript, which sees this module as
 * "PushNotificationModule". The questions are the current Firebase messaging token, whether
 * notifications are on with the "kubus_channel_id" channel unblocked, and whether a category id is
 * among the stored user channel ids. Each method replies through the Promise it is given.
 */
package com.pritefen.notifications

import app.extension.isNotificationChannelBlocked
import app.extension.isNotificationsEnabled
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.firebase.messaging.FirebaseMessaging
import com.pritefen.push.PushChannelsLocalStorage

class PushNotificationModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return COMPONENT_NAME
    }

    @ReactMethod
    fun getDeviceToken(promise: Promise) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The promise is resolved only when the task succeeds and the token is non-null.
                task.result?.let {
                    promise.resolve(it)
                }
            }
        }
    }

    @ReactMethod
    fun getIsRegisteredForRemoteNotifications(promise: Promise) {
        // Both conditions must hold, so a blocked channel reports false even when app
        // notifications are enabled.
        promise.resolve(reactContext.isNotificationsEnabled() && !reactContext.isNotificationChannelBlocked("kubus_channel_id"))
    }

    @ReactMethod
    fun getIsSubscribedToCategory(categoryId: String, promise: Promise) {
        // A missing stored set counts as empty, so the answer is false.
        promise.resolve((PushChannelsLocalStorage().getUserChannelIds() ?: setOf()).contains(categoryId))
    }

    companion object {
        private const val COMPONENT_NAME = "PushNotificationModule"
    }
}
