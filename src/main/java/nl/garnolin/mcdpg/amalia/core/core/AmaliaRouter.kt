/*
 * Launches the fullscreen player activity for a pooled player manager, looked up by key or passed
 * directly. The host supplies fullscreenIntentCreator; while it is unset or no current activity is
 * tracked, requests are dropped without error. The intent carries the media source, its unique
 * identifier as the player key, and a startup mode telling whether the request came from
 * picture-in-picture or the controls.
 */
package nl.garnolin.mcdpg.amalia.core.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool

internal object AmaliaRouter {

    var fullscreenIntentCreator: ((fromContext: Context?) -> Intent?)? = null
    var notificationIntentCreator: ((fromContext: Context?) -> Intent?)? = null

    fun requestFullscreen(key: String) {
        if (key.isEmpty()) return

        requestFullscreen(PlayerManagerPool.getPlayer(this, key))
    }

    fun requestFullscreen(manager: PlayerManager?) {
        val mediaSource = manager?.src ?: return
        val startupMode = if (manager.uiState.isPip) "STARTUP_MODE_FROM_PIP" else "STARTUP_MODE_FROM_CONTROLS"
        startFullscreen(mediaSource, startupMode)
    }

    @Suppress("WeakerAccess")
    fun startFullscreen(mediaSource: MediaSource, startupMode: String) {
        val activity: Activity = AmaliaLifecycle.currentActivity.get() ?: return
        val intent = fullscreenIntentCreator?.invoke(activity) ?: return
        intent.putExtra("ARG_STARTUP_MODE", startupMode)
        intent.putExtra("ARG_MEDIASOURCE", mediaSource)
        intent.putExtra("ARG_PLAYER_KEY", mediaSource.uniqueIdentifier)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // Zero animation resources, together with the no-animation flag, suppress the transition.
        activity.overridePendingTransition(0, 0)
        activity.startActivity(intent)
    }
}
