/*
 * Drives a podcast mini player from content state changes and ignores every other player callback.
 * On each state change it shows the loading overlay for buffering or fetching, shows the audio
 * indicator only when ready (animated while playing), and for audio sources records the identifier
 * and reloads the thumbnail and blurred background only when the image URL changes. Separately,
 * the host assigns `container`: show and hide resize and toggle it, and the margin methods move or
 * animate its right and bottom margins. Until `container` is set, all four of those container
 * calls leave it untouched.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.miniplayer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import nl.garnolin.mcdpg.amalia.podcast.ui.R
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgViewPodcastMiniplayerBinding
import nl.garnolin.mcdpg.amalia.ui.anim.PointEvaluator
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.ui.ext.loadBlurredDrawable
import nl.garnolin.mcdpg.amalia.ui.ext.loadBlurredUrl
import nl.garnolin.mcdpg.amalia.ui.ext.loadUrl

class MCDPGPodcastMiniPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MCDPGStatefulBindingContainer<McdpgViewPodcastMiniplayerBinding>(context, attrs, defStyle) {

    /**
     * Its layout params must be MarginLayoutParams for the margin methods, since they cast without
     * checking and would throw otherwise.
     */
    var container: View? = null

    /**
     * Last image URL seen; null means no image is known and the default blurred background is
     * used.
     */
    var currentThumb: String? = null

    /**
     * Updated only for audio sources; other source types leave the previous identifier in place.
     */
    var currentSourceId: String = ""

    override fun layout(): Int = R.layout.mcdpg_view_podcast_miniplayer

    override fun onAdProgressChanged(progress: Progress) {
        // N/A
    }

    override fun onAnalyticsEvent(event: AnalyticsEvent) {
        // N/A
    }

    override fun onError(amaliaException: AmaliaException) {
        // N/A
    }

    override fun onAppEnteredForeground() {
        // N/A
    }

    override fun onControlClicked(control: Control) {
        // N/A
    }

    override fun onProgressChanged(progress: Progress) {
        // N/A
    }

    override fun onUiStateChanged(uiState: UIState) {
        // N/A
    }

    override fun onAdStateChanged(adState: AdState) {
        // N/A
    }

    /**
     * Loading and playing visuals are refreshed for every state, while the thumbnail step runs
     * only for audio sources.
     */
    public override fun onStateChanged(state: ContentState) {
        updateUI()
        updateLoadingState(state)
        updatePlayingState(state)
        when (val mediaSource = state.mediaSource) {
            is AudioMediaSource -> {
                currentSourceId = mediaSource.uniqueIdentifier
                updateThumb(mediaSource)
            }
        }
    }

    override fun onVideoFormatChanged(videoFormat: VideoFormat) {
        // N/A
    }

    override fun onAppEnteredBackground() {
        // N/A
    }

    /**
     * Wrap-content undoes the 1x1 size set by hide, so the container takes its natural size again.
     */
    fun show() {
        container?.layoutParams?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        container?.visibility = View.VISIBLE
        B.root.visibility = View.VISIBLE
        B.miniplayer.visibility = View.VISIBLE
    }

    /**
     * Shrinking to 1x1 as well as GONE keeps the container minimal even where its size is read
     * regardless of visibility; show restores it.
     */
    fun hide() {
        container?.layoutParams?.apply {
            height = 1
            width = 1
        }
        container?.visibility = View.GONE
        B.root.visibility = View.GONE
        B.miniplayer.visibility = View.GONE
    }

    /**
     * Applies the margin immediately, with no animation.
     */
    fun setCustomMargin(margin: Point) {
        container?.let { container -> updateBottomRightMargin(container, margin) }
    }

    fun animateMargin(margin: Point) {
        container?.let { container -> animateBottomRightMargin(container, margin) }
    }

    private fun updateUI() {
    }

    /**
     * The URL is stored even when null, so going from an image to none clears `currentThumb`
     * without loading anything. Example: URL "a" twice in a row loads once.
     */
    private fun updateThumb(source: AudioMediaSource) {
        if (currentThumb != source.getImageUrl()) {
            source.getImageUrl().also { currentThumb = it }?.let { uri ->
                B.thumb.loadUrl(uri)
                B.background.loadBlurredUrl(uri)
            }
        }
        // Runs on every call while no URL is known, not only when it changes.
        if (currentThumb == null) {
            B.background.loadBlurredDrawable(R.drawable.mcdpg_shape_podcast_background)
        }
    }

    private fun updateLoadingState(state: ContentState) {
        // Every state other than Buffering and Fetching hides the overlay.
        B.loadingContainer.visibility = if (state is ContentState.Buffering || state is ContentState.Fetching) VISIBLE else GONE
    }

    /**
     * Repeated Ready-and-playing states do not restart the animation, because the indicator's
     * start ignores calls while already started.
     */
    private fun updatePlayingState(state: ContentState) {
        if (state is ContentState.Ready) {
            B.audioIndicator.visibility = VISIBLE
            if (state.isPlaying) {
                B.audioIndicator.start()
            } else {
                B.audioIndicator.stop()
            }
        } else {
            B.audioIndicator.visibility = GONE
        }
    }

    /**
     * Left and top are kept; x becomes the right margin and y the bottom margin, and requestLayout
     * is needed for the new params to take effect.
     */
    private fun updateBottomRightMargin(view: View, margin: Point) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(params.leftMargin, params.topMargin, margin.x, margin.y)
        view.requestLayout()
    }

    /**
     * Mirrors updateBottomRightMargin: x is the right margin and y the bottom margin.
     */
    private fun getBottomRightMargin(view: View): Point {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        return Point(params.rightMargin, params.bottomMargin)
    }

    /**
     * Animates from the current right/bottom margins to the target over 150 ms at constant speed,
     * writing the margins on every frame.
     */
    private fun animateBottomRightMargin(view: View, newMargin: Point) {
        val currentMargin = getBottomRightMargin(view)
        val animator = ValueAnimator.ofObject(PointEvaluator(), currentMargin, newMargin)
        animator.interpolator = LinearInterpolator()
        animator.duration = DEFAULT_ANIM_TIME_IN_MS
        animator.addUpdateListener { animation: ValueAnimator ->
            updateBottomRightMargin(
                view,
                animation.animatedValue as Point
            )
        }
        animator.start()
    }

    companion object {
        private const val DEFAULT_ANIM_TIME_IN_MS = 150L
    }
}
