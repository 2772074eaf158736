/*
 * Builds a minimal notification on the media notification channel, with a localised title and the
 * media icon. It registers that channel first on platforms that have channels. The channel ID
 * matches the one the player notification manager uses, so both notifications share one channel.
 */
package nl.garnolin.mcdpg.amalia.core.player.session.notification

import androidx.core.app.NotificationCompat
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGStringsManager
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration

object NotificationBuilder {

    /**
     * Notification channels exist only from API 26, so below that nothing is created. Re-creating
     * an existing channel ID does not make a duplicate. Low importance means the channel makes no
     * sound.
     */
    private fun createNotificationChannel(service: Service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(service).createNotificationChannel(
                NotificationChannel(
                    MCDPGConfiguration.mediaNotificationChannelId,
                    MCDPGAssetManager.mediaNotificationChannelName,
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
    }

    /**
     * Creates a minimal startup notification for the given service, creating the
     * notification channel first where needed.
     */
    fun createStartupNotification(service: Service): Notification {
        createNotificationChannel(service)
        return NotificationCompat.Builder(service, MCDPGConfiguration.mediaNotificationChannelId)
            .setContentTitle(MCDPGStringsManager.getString("PODCAST_STARTUP"))
            .setSmallIcon(MCDPGAssetManager.mediaNotificationIcon)
            .build()
    }
}
