package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mecom.tctubantia.nl.R
import com.pritefen.navigation.NavigationModule
import com.pritefen.notifications.OnCancelBroadcastReceiver
import com.pritefen.velvevan.VelveVanManager
import com.pritefen.velvevan.VelveVanPreferences

/** Handles one push message's data. */
fun interface PushHandler {
    fun handle(context: Context, data: Map<String, String>)
}

/** Picks the handler for a push message by its "type". */
object PushHandlerFactory {
    const val CHANNEL_ID = "kubus_channel_id"

    fun handlerFor(type: String?): PushHandler = if (type == "GOAL_ALERT") goalAlert else notification

    /** A notification on the app's push channel; a tap opens MainActivity with the message's map. */
    private val notification = PushHandler { context, data ->
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.push_notifications), NotificationManager.IMPORTANCE_HIGH)
        )
        val id = data.hashCode()
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val open = NavigationModule.createMainActivityIntent(HashMap(data), context)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val cancel = Intent(context, OnCancelBroadcastReceiver::class.java)
        manager.notify(
            id,
            NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(data["title"])
                .setContentText(data["text"])
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, id, cancel, flags))
                .build()
        )
    }

    /**
     * A goal alert, when the user keeps them on: shown in the app while one of its screens is in
     * front (VelveVanManager's receiver), else as a notification.
     */
    private val goalAlert = PushHandler { context, data ->
        if (!VelveVanPreferences(context.applicationContext).isNotificationsEnabled()) return@PushHandler
        if (!LocalBroadcastManager.getInstance(context).sendBroadcast(VelveVanManager.createVelveVanIntent(data))) {
            notification.handle(context, data)
        }
    }
}
