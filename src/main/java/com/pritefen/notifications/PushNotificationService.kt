/*
 * Handles each incoming Firebase push. The message data becomes a string map, PushHandlerFactory
 * picks a handler from its "type" value, and "push_arrived" is logged after that handler returns.
 */
package com.pritefen.notifications

import android.content.Context
import androidx.work.Data
import app.push.EventLogger
import app.push.PushHandlerFactory
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushNotificationService(private val context: Context? = null) : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        val data = Data.Builder()
        data.putAll(HashMap<String, Any>(message.data))
        // Null values become empty strings, so handlers always receive non-null string values.
        val payload = data.build().keyValueMap
            .mapValues { (_, value) -> value?.toString() ?: "" }

        // If the payload has no "type" key, handlerFor receives null.
        val messageType = payload["type"]
        PushHandlerFactory.handlerFor(messageType).handle(applicationContext, payload)

        EventLogger.logEvent(applicationContext, "push_arrived")
    }
}
