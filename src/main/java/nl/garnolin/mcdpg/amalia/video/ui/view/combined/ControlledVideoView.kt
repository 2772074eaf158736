/*
 * Combines a video surface with idle, error, controls, recommendations and clickout overlays, all
 * taken from the view binding, and keeps them tied to one player manager. setSource gets that
 * manager from PlayerManagerPool, keyed by the source's uniqueIdentifier. It moves this view's
 * state listener onto the new manager and then hands the source, the manager or this container to
 * each child. State callbacks control whether the screen stays awake and set the video's aspect
 * ratio. release frees the manager and the children.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.combined

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.preparer.SourceResolverCallback
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener
import nl.garnolin.mcdpg.amalia.core.ui.IVideoViewContainer
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgControlledVideoviewContainerBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.clickout.ClickoutView
import nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins.ControlsContainer
import nl.garnolin.mcdpg.amalia.video.ui.view.error.ErrorView
import nl.garnolin.mcdpg.amalia.video.ui.view.idle.IdleView
import nl.garnolin.mcdpg.amalia.video.ui.view.recommendations.RecommendationsView
import nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView

open class ControlledVideoView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
) : MCDPGStatefulBindingContainer<McdpgControlledVideoviewContainerBinding>(context, set),
    IVideoViewContainer,
    ControlsClickListener {

    /**
     * Overwritten on every UI state change, so it holds the fullscreen flag from the most recent
     * UIState.
     */
    var previousFullscreen = false

    open var playerManager: PlayerManager? = null

    val videoView: VideoView
        get() = B.videoview

    internal val idleView: IdleView
        get() = B.idleView

    val errorView: ErrorView
        get() = B.mcdpgErrorView

    val controls: ControlsContainer
        get() = B.controls

    val recommendations: RecommendationsView
        get() = B.recos

    val clickout: ClickoutView
        get() = B.clickout

    override fun layout(): Int = R.layout.mcdpg_controlled_videoview_container

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Applies a format the state machine already knows. A view attached after the format was
        // reported still gets the right aspect ratio.
        playerManager?.stateMachine?.videoFormat?.let {
            onVideoFormatChanged(it)
        }
    }

    override fun onError(amaliaException: AmaliaException) {

    }

    override fun onAdStateChanged(adState: AdState) {
    }

    override fun onAdProgressChanged(progress: Progress) {
    }

    override fun onStateChanged(state: ContentState) {
        // The screen stays awake while either the content or an ad is ready, fetching or
        // buffering. Every other combination clears the flag.
        keepScreenOn = state is ContentState.Ready
            || state is ContentState.Fetching
            || state is ContentState.Buffering
            || state.adState is AdState.Ready
            || state.adState is AdState.Fetching
            || state.adState is AdState.Buffering
    }

    override fun onUiStateChanged(uiState: UIState) {
        previousFullscreen = uiState.isFullscreen
    }

    override fun onVideoFormatChanged(videoFormat: VideoFormat) {
        // The cast requires the video view's layout params to be ConstraintLayout params. Any
        // other type throws a ClassCastException.
        val param = videoView.layoutParams as ConstraintLayout.LayoutParams
        // ConstraintLayout reads this string as a width-to-height ratio; for example, a
        // widthAspectRatio of 1.5f becomes "1.5". Reassigning layoutParams and forcing the
        // children to lay out again makes the new ratio take effect.
        param.dimensionRatio = videoFormat.widthAspectRatio.toString()
        videoView.layoutParams = param
        forceLayoutChildren()
    }

    fun release() {
        // The playerManager reference is kept after release. Only setSource replaces it.
        playerManager?.release()
        videoView.release()
        idleView.release()
        errorView.release()
        recommendations.release()
        clickout.release()
    }

    open fun setSource(source: VideoMediaSource?, callback: SourceResolverCallback? = null) {
        // Without a source there is nothing to play, so free everything
        if (source == null) {
            release()
            return
        }

        // Detaching from the old manager first stops this view from getting callbacks from a
        // manager it no longer drives.
        playerManager?.removeStateListener(this)
        playerManager = PlayerManagerPool.getPlayer(this, source.uniqueIdentifier)
        playerManager?.addStateListener(this)

        // Runs after playerManager is set, because errorView is given the new manager a few lines
        // below.
        videoView.setSource(source, callback)
        idleView.setControlledVideoViewKt(this)
        idleView.setSourceKt(source)
        errorView.setPlayerManagerKt(playerManager)
        controls.setVideoView(videoView)
        setupRecommendations(source)
        clickout.setControlledVideoView(this)
    }

    private fun setupRecommendations(source: VideoMediaSource) {
        // When recommendations are disabled, the view is hidden with GONE and never receives this
        // container.
        if (source.controlOptions.recommendationsEnabled) {
            recommendations.isRecommendationsEnabled = true
            recommendations.setControlledVideoView(this)
        } else {
            recommendations.visibility = View.GONE
        }
    }

    /**
     * Returns true in this class. Subclasses may override it.
     */
    open fun isNativeContext(): Boolean {
        return true
    }
}
