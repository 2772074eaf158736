/*
 * Feeds the ExoPlayer notification its texts, artwork, tap intent and custom buttons, all read
 * live from the PlayerManager's current content state. getCustomActions rebuilds the ordered list
 * of button keys on every notification update and records each key's position, and the
 * compact-view indices are looked up from that record. A tapped button arrives in onCustomAction,
 * which reports the control to the state machine, drives the PlayerManager and invalidates the
 * notification, so the play/pause button flips on the next rebuild. The notificationManager back
 * reference is set from outside after construction.
 */
package nl.garnolin.mcdpg.amalia.core.player.session.notification

import androidx.core.app.NotificationCompat
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import com.google.android.exoplayer2.Player
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager
import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.forwardMs
import nl.garnolin.mcdpg.amalia.core.mediasource.types.poster
import nl.garnolin.mcdpg.amalia.core.mediasource.types.rewindMs
import nl.garnolin.mcdpg.amalia.core.mediasource.types.subtitle
import nl.garnolin.mcdpg.amalia.core.mediasource.types.title
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.session.NotificationBitmapPaletteCache
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class PlayerManagerNotificationAdapter(val playerManager: PlayerManager) :
    PlayerNotificationManager.MediaDescriptionAdapter,
    PlayerNotificationManager.CustomActionReceiver {
    /* Custom actions */
    val actionIndices = HashMap<String, Int>()
    var currentActionIndex = 0
    /**
     * Null until set after construction; while null, the detach and invalidate calls in
     * onCustomAction are skipped.
     */
    var notificationManager: PlayerNotificationManager? = null

    private fun addActionIndex(action: String) {
        actionIndices[action] = currentActionIndex
        currentActionIndex += 1
    }

    private fun clearActionIndices() {
        actionIndices.clear()
        currentActionIndex = 0
    }

    /**
     * Turns off the built-in seek buttons because rewind and forward come from the custom actions
     * instead.
     */
    fun createControlDispatcher(manager: PlayerNotificationManager) {
        manager.setUseRewindAction(false)
        manager.setUseFastForwardAction(false)
    }

    /**
     * Tapping the notification opens whatever createPendingIntent builds, or nothing when it
     * returns null.
     */
    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        return createPendingIntent(AmaliaSdk.context)
    }

    /**
     * Builds all five actions. Each has its own action string and request code, so
     * FLAG_CANCEL_CURRENT on one does not cancel another. setPackage keeps each broadcast inside
     * this app.
     */
    override fun createCustomActions(
        context: Context,
        startId: Int
    ): Map<String, NotificationCompat.Action> {
        return mapOf(
            CUSTOM_ACTION_REWIND to NotificationCompat.Action(
                MCDPGAssetManager.mediaNotificationRewindIcon,
                "Rewind",
                PendingIntent.getBroadcast(
                    context,
                    REQUEST_CODE_REWIND,
                    Intent(CUSTOM_ACTION_REWIND).setPackage(context.packageName),
                    getPendingIntentFlags()
                )
            ),
            CUSTOM_ACTION_PAUSE to NotificationCompat.Action(
                MCDPGAssetManager.mediaNotificationPauseIcon,
                "Pause",
                PendingIntent.getBroadcast(
                    context,
                    REQUEST_CODE_PAUSE,
                    Intent(CUSTOM_ACTION_PAUSE).setPackage(context.packageName),
                    getPendingIntentFlags()
                )
            ),
            CUSTOM_ACTION_PLAY to NotificationCompat.Action(
                MCDPGAssetManager.mediaNotificationPlayIcon,
                "Play",
                PendingIntent.getBroadcast(
                    context,
                    REQUEST_CODE_PLAY,
                    Intent(CUSTOM_ACTION_PLAY).setPackage(context.packageName),
                    getPendingIntentFlags()
                )
            ),
            CUSTOM_ACTION_FORWARD to NotificationCompat.Action(
                MCDPGAssetManager.mediaNotificationForwardIcon,
                "Forward",
                PendingIntent.getBroadcast(
                    context,
                    REQUEST_CODE_FORWARD,
                    Intent(CUSTOM_ACTION_FORWARD).setPackage(context.packageName),
                    getPendingIntentFlags()
                )
            ),
            CUSTOM_ACTION_DISMISS to NotificationCompat.Action(
                MCDPGAssetManager.mediaNotificationDismissIcon,
                "Cancel",
                PendingIntent.getBroadcast(
                    context,
                    REQUEST_CODE_CANCEL,
                    Intent(CUSTOM_ACTION_DISMISS).setPackage(context.packageName),
                    getPendingIntentFlags()
                )
            )
        )
    }

    /**
     * Passes the builder through unchanged.
     */
    fun createNotification(builder: NotificationCompat.Builder?): NotificationCompat.Builder? {
        return builder
    }

    /**
     * Returns null when no intent creator is registered or it yields no intent. Otherwise the
     * intent carries the player key and becomes an activity PendingIntent with request code 8888.
     */
    fun createPendingIntent(context: Context): PendingIntent? {
        return AmaliaRouter.notificationIntentCreator?.invoke(context)?.let { intent ->
            intent.putExtra(PENDINGINTENT_ARG_PLAYERKEY, playerManager.key)
            PendingIntent.getActivity(
                context,
                PENDINGINTENT_REQUEST_CODE,
                intent,
                getPendingIntentFlags()
            )
        }
    }

    /**
     * Depends on getCustomActions having run first. For example, with the list [rewind, pause,
     * dismiss] and content playing, this gives [1, 2]. A key that is absent from the last list is
     * simply skipped.
     */
    fun getActionIndicesForCompactView(): IntArray {
        val indices = ArrayList<Int>()

        if (state.isPlaying) {
            actionIndices[CUSTOM_ACTION_PAUSE]?.let {
                indices.add(it)
            }
        } else {
            actionIndices[CUSTOM_ACTION_PLAY]?.let {
                indices.add(it)
            }
        }
        actionIndices[CUSTOM_ACTION_DISMISS]?.let {
            indices.add(it)
        }
        return indices.toIntArray()
    }

    override fun getCurrentContentText(player: Player): CharSequence? {
        // Content subtitle on lock screen
        return source?.subtitle
    }

    /**
     * Falls back to an empty title because this method must return non-null.
     */
    override fun getCurrentContentTitle(player: Player): CharSequence {
        // Content name on lock screen
        return source?.title ?: ""
    }

    /**
     * Passes the poster, possibly null, and the library callback to the cache, so a bitmap that is
     * not ready now can be delivered through the callback.
     */
    override fun getCurrentLargeIcon(
        player: Player,
        callback: PlayerNotificationManager.BitmapCallback
    ): Bitmap? {
        return NotificationBitmapPaletteCache.getBitmap(source?.poster, callback)
    }

    /**
     * Keeps the interface's default subtext.
     */
    override fun getCurrentSubText(player: Player): CharSequence? {
        // Subtext in the notification bar
        return super.getCurrentSubText(player)
    }

    /**
     * Builds the order rewind, play or pause, forward, dismiss. A seek button appears only when
     * its step is above 0, and play/pause is left out for live sources. Example: rewindMs 10000,
     * forwardMs 0, not live, paused gives [rewind, play, dismiss], with indices 0, 1, 2.
     */
    override fun getCustomActions(player: Player): List<String> {
        clearActionIndices()
        return mutableListOf<String>().apply {
            if (rewindMs > 0) {
                add(CUSTOM_ACTION_REWIND)
                addActionIndex(CUSTOM_ACTION_REWIND)
            }
            if (isPlayPauseActionsEnabled) {
                if (state.isPlaying) {
                    add(CUSTOM_ACTION_PAUSE)
                    addActionIndex(CUSTOM_ACTION_PAUSE)
                } else {
                    add(CUSTOM_ACTION_PLAY)
                    addActionIndex(CUSTOM_ACTION_PLAY)
                }
            }
            if (forwardMs > 0) {
                add(CUSTOM_ACTION_FORWARD)
                addActionIndex(CUSTOM_ACTION_FORWARD)
            }
            if (isStopActionEnabled) {
                add(CUSTOM_ACTION_DISMISS)
                addActionIndex(CUSTOM_ACTION_DISMISS)
            }
        }
    }

    /**
     * 0 when there is no source, which hides the forward button.
     */
    val forwardMs: Long
        get() = source?.forwardMs ?: 0

    /**
     * FLAG_IMMUTABLE is only added from API 23 on. FLAG_CANCEL_CURRENT replaces an earlier
     * PendingIntent with the same request code and intent.
     */
    private fun getPendingIntentFlags(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT
        }
    }

    /**
     * 0 when there is no source, which hides the rewind button.
     */
    val rewindMs: Long
        get() = source?.rewindMs ?: 0

    /**
     * Read on every call, so every getter below reflects the player's state at the moment the
     * notification asks.
     */
    val source: MediaSource?
        get() = playerManager.contentState.mediaSource

    /* State */
    val state: ContentState
        get() = playerManager.contentState

    /* Actions */
    val isPlayPauseActionsEnabled: Boolean
        get() = !(source?.let { it.isLive } ?: false)

    /**
     * Always true, so dismiss is the last entry of every action list.
     */
    val isStopActionEnabled: Boolean
        get() = true

    /**
     * The seek steps are read again here, so they follow the current source rather than the one
     * shown when the notification was built.
     */
    override fun onCustomAction(player: Player, action: String, intent: Intent) {
        when (action) {
            CUSTOM_ACTION_REWIND -> {
                notifyControlClicked(ControlsClickListener.CONTROL_NOTIFICATION_REWIND)
                playerManager.rewind(rewindMs)
            }
            CUSTOM_ACTION_PAUSE -> {
                notifyControlClicked(ControlsClickListener.CONTROL_NOTIFICATION_PAUSE)
                playerManager.pause()
            }
            CUSTOM_ACTION_PLAY -> {
                notifyControlClicked(ControlsClickListener.CONTROL_NOTIFICATION_PLAY)
                playerManager.play()
            }
            CUSTOM_ACTION_FORWARD -> {
                notifyControlClicked(ControlsClickListener.CONTROL_NOTIFICATION_FORWARD)
                playerManager.forward(forwardMs)
            }
            // Dismiss detaches the player and redraws before releasing it.
            CUSTOM_ACTION_DISMISS -> {
                notifyControlClicked(ControlsClickListener.CONTROL_NOTIFICATION_DISMISS)
                notificationManager?.setPlayer(null)
                notificationManager?.invalidate()
                playerManager.release()
            }
            else -> {}
        }
        // Runs after every action, including unknown ones, so the notification is rebuilt with the
        // new play/pause choice.
        notificationManager?.invalidate()
    }

    /**
     * Any exception from the state machine is swallowed, so the player command in onCustomAction
     * still runs.
     */
    private fun notifyControlClicked(control: Control) {
        try {
            playerManager.stateMachine.onControlClicked(control)
        } catch (ex: Exception) {
            // Ignore
        }
    }

    companion object {
        /**
         * Request codes are distinct per action; they keep the five broadcast PendingIntents
         * apart.
         */
        private const val REQUEST_CODE_CANCEL = 115
        private const val REQUEST_CODE_FORWARD = 114
        private const val REQUEST_CODE_PAUSE = 112
        private const val REQUEST_CODE_PLAY = 113
        private const val REQUEST_CODE_REWIND = 111

        /**
         * Broadcast action strings, used both as map keys and as intent actions, so onCustomAction
         * receives the same string that was put into the intent.
         */
        const val CUSTOM_ACTION_DISMISS = "com.google.android.exoplayer.amalia.dismiss"
        const val CUSTOM_ACTION_FORWARD = "com.google.android.exoplayer.amalia.forward"
        const val CUSTOM_ACTION_PAUSE = "com.google.android.exoplayer.amalia.pause"
        const val CUSTOM_ACTION_PLAY = "com.google.android.exoplayer.amalia.play"
        const val CUSTOM_ACTION_REWIND = "com.google.android.exoplayer.amalia.rewind"
        const val PENDINGINTENT_ARG_PLAYERKEY = "ARG_PLAYERKEY"
        const val PENDINGINTENT_REQUEST_CODE = 8_888
    }
}
