/*
 * Ties a foreground media Service to a PlayerManager. On construction it wraps the player in a
 * media2 session, builds the ExoPlayer notification manager with this binder as its listener, and
 * registers for content-state changes. Content states attach the player to the notification or
 * detach it, and Completed and Error also stop the service. Each posted notification puts the
 * service in the foreground. Cancellation or onClear closes the session, unregisters the binder
 * and releases the player, and the service is stopped only when the user dismissed the
 * notification.
 */
package nl.garnolin.mcdpg.amalia.core.player.session

import android.app.Notification
import android.app.Service
import android.content.Context
import android.graphics.Color
import androidx.media2.session.MediaSession
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.media2.SessionPlayerConnector
import com.google.android.exoplayer2.ext.media2.SessionCallbackBuilder
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.session.notification.PlayerManagerNotificationAdapter
import nl.garnolin.mcdpg.amalia.core.player.session.notification.PlayerManagerNotificationManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import com.google.android.exoplayer2.ui.PlayerNotificationManager

/**
 * This class is responsible for managing the notification of the current playing mediaitem. It binds
 * the Notification Manager to the StateMachine and forwards events to it. It also manages the
 * MediaSession, and forwards the connection to the Notification Adapter.
 */
class PlayerManagerSessionServiceNotificationStateBinder(
    private val serviceId: String,
    private val playerManager: PlayerManager,
    service: Service,
    player: Player
) :
    PlayerNotificationManager.NotificationListener, StateMachine.StateListener {

    /**
     * Held weakly so the binder does not keep the Service reachable; every use goes through
     * get()?, so calls made after the service is gone or after killService are skipped.
     */
    private val serviceWeakReference = WeakReference(service)
    private val notificationManager: PlayerManagerNotificationManager
    /**
     * Assigned in init because it closes over the connector and session created there; it closes
     * the connector, then the session, then shuts down the executor.
     */
    private val closeSession: () -> Unit
    /**
     * Declared above the init block so it is already initialised when createSession passes it to
     * the session builder; it is shut down only through closeSession.
     */
    private val sessionExecutor = Executors.newSingleThreadExecutor()
    /**
     * Shared by notification cancellation and onClear. The session is closed first, then the
     * binder unregisters so later state changes no longer reach it, then the player is released,
     * and stopForeground(true) also removes the notification.
     */
    private fun clearPlayerSession() {
        log(this, "[SERVICE] [BINDER] Clear player session ($serviceId)")
        closeSession()
        playerManager.removeStateListener(this)
        playerManager.release()
        serviceWeakReference.get()?.stopForeground(true)
    }

    /**
     * Builds the notification manager with this binder as its NotificationListener, so posting and
     * cancelling come back to onNotificationPosted and onNotificationCancelled.
     */
    private fun createNotificationManager(
        context: Context,
        session: MediaSession,
        manager: PlayerManager
    ): PlayerManagerNotificationManager {
        log(this, "[SERVICE] [BINDER] Setup Notification Manager ($serviceId)")
        val mediaDescriptionAdapter = PlayerManagerNotificationAdapter(
            manager
        )
        val notificationManager = PlayerManagerNotificationManager(
            manager,
            context,
            MCDPGConfiguration.mediaNotificationChannelId,
            MCDPGConfiguration.mediaNotificationId,
            mediaDescriptionAdapter,
            this
        )
        // The adapter and the palette cache get the manager only after it is built, because the
        // manager's constructor already takes the adapter.
        mediaDescriptionAdapter.notificationManager = notificationManager
        NotificationBitmapPaletteCache.notificationManager = notificationManager
        // Colourisation only happens if a palette is already cached when the manager is built;
        // with no dominant colour the colour falls back to transparent.
        val palette = NotificationBitmapPaletteCache.pallete
        if (palette != null) {
            notificationManager.setColorized(true)
            notificationManager.setColor(palette.getDominantColor(Color.TRANSPARENT))
        }

        // Disable the built-in actions; the adapter supplies the custom ones
        notificationManager.setUseNextAction(false)
        notificationManager.setUsePreviousAction(false)
        notificationManager.setUseStopAction(false)
        notificationManager.setUsePlayPauseActions(false)
        // Also switches off the built-in rewind and fast-forward buttons, so the adapter's custom
        // actions are the only buttons shown.
        mediaDescriptionAdapter.createControlDispatcher(notificationManager)
        notificationManager.setUseChronometer(false)

        notificationManager.setSmallIcon(MCDPGAssetManager.mediaNotificationIcon)
        // Only non-live content gets the media session token
        if (manager.contentState.mediaSource?.isLive != true) {
            // A null media source also gets the token, since only an explicit isLive of true skips
            // this call.
            notificationManager.setMediaSessionToken(session.sessionCompatToken)
        }
        return notificationManager
    }

    /**
     * The session callback and the session share one connector, so both act on the same wrapped
     * player.
     */
    private fun createSession(context: Context, connector: SessionPlayerConnector): MediaSession {
        val callback = SessionCallbackBuilder(context, connector).build()

        // Dedicated session with the player key as id, callbacks on a single-thread executor.
        return MediaSession.Builder(context, connector)
            .setId(playerManager.key)
            .setSessionCallback(sessionExecutor, callback)
            .build()
    }

    /**
     * Clearing the reference after stopSelf makes any later startForeground or stopForeground call
     * a no-op.
     */
    private fun killService() {
        log(this, "[SERVICE] [BINDER] Kill service ($serviceId)")
        serviceWeakReference.get()?.stopSelf()
        serviceWeakReference.clear()
    }

    /**
     * This only detaches the player; unlike ContentState.Error it does not stop the service.
     */
    override fun onError(amaliaException: AmaliaException) {
        // Detach the player from the notification
        notificationManager.setPlayer(null)
    }

    /**
     * Every cancellation tears down the session, but the service is stopped only when the user
     * dismissed the notification.
     */
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        log(this, "[SERVICE] [BINDER] notification cancelled ($serviceId)")
        clearPlayerSession()

        if (dismissedByUser) {
            killService()
        }
    }

    override fun onNotificationPosted(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
        log(this, "[SERVICE] [BINDER] Start foreground ($serviceId)")
        // Runs for every posted notification, so each update is handed to startForeground again
        // while the service exists.
        serviceWeakReference.get()?.startForeground(notificationId, notification)
    }

    /**
     * This and the other empty StateListener callbacks below are no-ops; only content-state
     * changes touch the notification.
     */
    override fun onAdProgressChanged(progress: Progress) {
    }

    override fun onAdStateChanged(adState: AdState) {
    }

    override fun onAnalyticsEvent(event: AnalyticsEvent) {
    }

    override fun onAppEnteredBackground() {
    }

    override fun onAppEnteredForeground() {
    }

    override fun onControlClicked(control: Control) {
    }

    override fun onStateChanged(state: ContentState) {
        log(
            this,
            "[SERVICE] [BINDER] on state changed ($serviceId), notification manager: ${notificationManager.hashCode()}"
        )
        // Completed and Error stop the service and detach the player. Idle only detaches and
        // leaves the service running. Ready attaches the engine and calls invalidate, so the
        // adapter's actions and texts are read again. If there is no player, Ready passes null,
        // which detaches. Any other state leaves the notification unchanged.
        when (state) {
            is ContentState.Completed -> {
                killService()
                notificationManager.setPlayer(null)
            }
            is ContentState.Idle -> {
                notificationManager.setPlayer(null)
            }
            is ContentState.Error -> {
                killService()
                notificationManager.setPlayer(null)
            }
            is ContentState.Ready -> {
                notificationManager.setPlayer(playerManager.player?.exoPlayerEngine)
                notificationManager.invalidate()
            }
            else -> {}
        }
    }

    override fun onUiStateChanged(uiState: UIState) {
    }

    override fun onVideoFormatChanged(videoFormat: VideoFormat) {
    }

    override fun onProgressChanged(progress: Progress) {
    }

    /**
     * Clear the player session and mediasessions
     */
    fun onClear() {
        // Runs the same teardown as a cancellation but never stops the service.
        clearPlayerSession()
    }

    /**
     * The session must exist before the notification manager, which needs its token. The listener
     * is registered last, so no state callback can arrive before notificationManager is assigned.
     */
    init {
        val context = service.applicationContext
        // The connector wraps the passed Player itself, not the PlayerManager's engine, and
        // converts items with PlayerManagerItemConverter.
        val connector = SessionPlayerConnector(player, PlayerManagerItemConverter())
        val session = createSession(context, connector)
        closeSession = {
            connector.close()
            session.close()
            sessionExecutor.shutdown()
        }
        notificationManager = createNotificationManager(context, session, playerManager)
        playerManager.addStateListener(this)
    }
}
