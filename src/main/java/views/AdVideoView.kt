package views

import android.content.Context
import com.facebook.react.bridge.ReactContext
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AdMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import rn.events.EventInvocationHandler

/**
 * The ad view of the React Native manager RNMCDPGAd. Its player is the pool's player of the
 * playerKey prop, so a source that arrives before the key waits until the key is set. The ad
 * player's progress goes to JavaScript as direct events of this view.
 */
class AdVideoView(context: Context) : nl.garnolin.mcdpg.amalia.video.ui.view.ad.AdVideoView(context) {

    private val events by lazy { EventInvocationHandler.createProxy(context as ReactContext) }

    var pendingSource: AdMediaSource? = null
        set(value) {
            field = value
            if (playerKey.isNotEmpty()) applyPendingSource()
        }

    override var playerKey: String = ""
        set(value) {
            field = value
            playerManager.addStateListener(this)
            applyPendingSource()
        }

    private fun applyPendingSource() {
        pendingSource?.let {
            pendingSource = null
            source = it
        }
    }

    override fun onAdProgressChanged(progress: Progress) {
        events.onProgress(id, progress)
    }

    override fun onAdStateChanged(adState: AdState) {
        events.onStateChanged(id, playerManager.contentState)
    }
}
