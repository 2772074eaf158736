/*
 * An overlay that is shown only while playback is idle or in error and no ad is showing. Tapping
 * it passes the stored source to the attached ControlledVideoView and starts playback once that
 * source resolves as a video. setControlledVideoViewKt must run before any state updates can
 * arrive, because it is the only place the view registers as a state listener. It registers
 * through the player manager reached via the controlled view. release removes that same listener.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.idle

import android.content.Context
import android.util.AttributeSet
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.preparer.SourceResolverCallback
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.player.state.isShowingAd
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgIdleViewBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.combined.ControlledVideoView

internal class IdleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MCDPGStatefulBindingContainer<McdpgIdleViewBinding>(context, attrs, defStyleAttr) {
    override fun layout() = R.layout.mcdpg_idle_view
    var source : VideoMediaSource? = null
    var controlledVideoView : ControlledVideoView? = null
    /**
     * This is looked up again on every read. It is null until a controlled view is attached, or
     * whenever that view has no video view or player manager.
     */
    val playerManager : PlayerManager?
        get() {
            return controlledVideoView?.videoView?.playerManager
        }

    override fun onBindingReady() {
        super.onBindingReady()
        B.root.setOnClickListener {
            // Only the video callback acts. Audio and generic resolutions are ignored, so a tap
            // never starts playback for a non-video source.
            controlledVideoView?.setSource(source, @Suppress("RedundantSamConstructor") object: SourceResolverCallback {
                override fun onVideoSourceResolved(source: VideoMediaSource) {
                    controlledVideoView?.let {
                        val playerManager = it.playerManager
                        playerManager?.play()
                    }
                }
                override fun onAudioSourceResolved(source: AudioMediaSource) {}
                override fun onSourceResolved(source: MediaSource) {}
            })
        }
    }
    fun setSourceKt(source : VideoMediaSource?) {
        this.source = source
    }
    fun setControlledVideoViewKt(controlledVideoView : ControlledVideoView) {
        this.controlledVideoView = controlledVideoView
        // If no player manager is reachable at this moment, the view never registers and will not
        // react to later state changes.
        this.playerManager?.addStateListener(this)
    }
    override fun onStateChanged(state: ContentState) {
        // An Error state that arrives while an ad is showing still hides the overlay.
        B.root.visibility = if(!state.isShowingAd && (state is ContentState.Idle || state is ContentState.Error)) VISIBLE else GONE
    }

    // Detaches this view's state listener from the player manager.
    fun release() {
        playerManager?.removeStateListener(this)
    }
}
