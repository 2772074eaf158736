/*
 * Builds the player's media notification on top of the ExoPlayer notification manager. The adapter
 * fills two roles: it is passed to the superclass in two parameter slots, and it post-processes
 * every built notification. Rewind, forward and the small, play and pause icons come from the
 * asset manager. The remaining action icon slots get the same `mcdpg_drawable_null` drawable.
 */
package nl.garnolin.mcdpg.amalia.core.player.session.notification

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import nl.garnolin.mcdpg.R
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager

class PlayerManagerNotificationManager(
    val playerManager: PlayerManager,
    val context: Context,
    channelId: String,
    notificationId: Int,
    private val notificationAdapter: PlayerManagerNotificationAdapter,
    listener: PlayerNotificationManager.NotificationListener?,
) : PlayerNotificationManager(
    context,
    channelId,
    notificationId,
    notificationAdapter,
    listener,
    notificationAdapter,
    MCDPGAssetManager.mediaNotificationIcon,
    MCDPGAssetManager.mediaNotificationPlayIcon,
    MCDPGAssetManager.mediaNotificationPauseIcon,
    R.drawable.mcdpg_drawable_null,
    MCDPGAssetManager.mediaNotificationRewindIcon,
    MCDPGAssetManager.mediaNotificationForwardIcon,
    R.drawable.mcdpg_drawable_null,
    R.drawable.mcdpg_drawable_null,
    null,
) {
    /**
     * Lets the superclass build the standard notification first, then hands that builder (possibly
     * null) to the adapter, whose result is returned as is.
     */
    public override fun createNotification(
        player: Player,
        builder: NotificationCompat.Builder?,
        ongoing: Boolean,
        bitmap: Bitmap?,
    ): NotificationCompat.Builder? {
        val notificationBuilder = super.createNotification(
            player,
            builder,
            ongoing,
            bitmap,
        )
        return notificationAdapter.createNotification(notificationBuilder)
    }

    /**
     * Ignores the supplied action names and player, so the compact-view indices come only from the
     * adapter and must match actions the superclass actually adds.
     */
    public override fun getActionIndicesForCompactView(
        actionNames: MutableList<String>,
        player: Player,
    ): IntArray {
        return notificationAdapter.getActionIndicesForCompactView()
    }
}
