/*
 * Runs a foreground service that keeps a pooled player's media notification alive. start passes
 * the player key in the intent. Each start command first promotes the service to the foreground
 * with a startup notification. It then looks the player up and hands it to a notification state
 * binder. Destroying the service or removing the app's task both clear that binder.
 */
package nl.garnolin.mcdpg.amalia.core.player.session

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import java.util.UUID

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaIllegalStateException
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.session.notification.NotificationBuilder
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryHandler

/**
 * The [PlayerManagerSessionService] implements a video and/or audio session service.
 */
internal class PlayerManagerSessionService : Service() {
    /**
     * Random per service instance; it tells instances apart in logs and is passed to the binder.
     */
    private val serviceId: String by lazy { UUID.randomUUID().toString() }
    private var notificationStateBinder: PlayerManagerSessionServiceNotificationStateBinder? = null

    companion object {
        private const val ARG_PLAYER_KEY = "ARG_PLAYER_KEY"
        fun start(context: Context, key: String) {
            val intent = Intent(context, PlayerManagerSessionService::class.java)
            intent.putExtra(ARG_PLAYER_KEY, key)
            // From Android O on, a service started this way must call startForeground promptly,
            // which onStartCommand does first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log(this, "[SERVICE] Start command (${serviceId})")
        startForeground(MCDPGConfiguration.mediaNotificationId, NotificationBuilder.createStartupNotification(this))
        initNotificationStateBinder(intent)
        // START_STICKY lets the system restart the service with a null intent, which yields the
        // empty key below.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onTaskRemoved(intent: Intent?) {
        // Release when application (task) gets removed
        release()
        super.onTaskRemoved(intent)
    }

    /**
     * Will initialize the notificationStateBinder.
     */
    private fun initNotificationStateBinder(intent: Intent?) {
        // A null intent or null extras gives ""; extras without the key give "default".
        val key = intent?.extras?.getString(ARG_PLAYER_KEY, "default") ?: ""
        val player = PlayerManagerPool.getPlayer(this, key)
        player.player?.exoPlayerEngine?.also {
            notificationStateBinder = PlayerManagerSessionServiceNotificationStateBinder(serviceId, player, this, it)
        } ?: run {
            // The binder field is left unchanged and the service stays in the foreground with the
            // startup notification.
            SentryHandler.sendException(AmaliaIllegalStateException("Player is null, probably already released."))
        }
    }

    private fun release() {
        log(this, "[SERVICE] Release: Destroy/Stopping ${serviceId}")
        notificationStateBinder?.onClear()
    }
}
