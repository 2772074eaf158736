/*
 * Builds and posts the upload notifications on one channel: a foreground notification with a
 * cancel action, a compressing notice and finished-state notices. Each builder method first
 * creates the channel on Android O and later, where a channel must exist before anything is
 * posted; creating it again is harmless because an existing channel is kept. The compressing
 * notice uses the fixed notificationId, which cancelNotification removes.
 */
package app.ixrerix

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import com.mecom.tctubantia.nl.R

class IxreRixNotifier(val applicationContext: Context) {

    val channelId = "news_upload_channel"
    /**
     * This id is shared, so cancelNotification removes the notice posted by
     * showCompressingNotification.
     */
    val notificationId = 27

    fun createChannel(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createNotificationChannel(
            NotificationChannel(
                channelId,
                "News upload channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    /**
     * The cancel button fires the given intent, and setOngoing stops the user from swiping the
     * notification away.
     */
    fun createForegroundInfo(cancelUploadIntent: PendingIntent): ForegroundInfo {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(applicationContext)
        }
        val title = applicationContext.getString(R.string.report_news_tip_title)
        val cancel = applicationContext.getString(R.string.cancel)
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(title)
            .setContentText(applicationContext.getString(R.string.report_news_in_progress))
            .setSmallIcon(R.drawable.ic_baseline_cloud_upload_24)
            .setProgress(0, 0, true)
            .setOngoing(true)
            .addAction(android.R.drawable.ic_delete, cancel, cancelUploadIntent).build()
        // The foreground notification's id comes from the hash of the title text, not from
        // notificationId, so cancelNotification does not touch it.
        return ForegroundInfo(title.hashCode(), notification)
    }

    fun cancelNotification() {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    /**
     * Shows an ongoing, indeterminate progress notice with no cancel action.
     */
    fun showCompressingNotification() {
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(applicationContext)
        }

        val title = applicationContext.getString(R.string.report_news_tip_title)
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(title)
            .setContentText(applicationContext.getString(R.string.report_news_compression))
            .setSmallIcon(R.drawable.ic_baseline_video_library_24)
            .setProgress(0, 0, true)
            .setOngoing(true)
            .build()
        notificationManager.notify(notificationId, notification)
    }

    fun showNotification(title: Int, message: Int) {
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification: Notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(applicationContext.getString(title))
            .setContentText(applicationContext.getString(message))
            .setSmallIcon(R.drawable.ic_baseline_cloud_upload_24)
            .build()
        // The title resource id doubles as the notification id, so a later call with the same
        // title replaces the earlier notice, while different titles stack.
        notificationManager.notify(title, notification)
    }
}
