/*
 * Hosts a player's video and ads in a small card that the user can swipe left to dismiss. bind
 * stores the player key, points the player's texture and ad stack at this view's layers, and
 * registers for state. The playerManager getter then looks the player up in the pool by that key.
 * Touches on the controls drag the parent view and fade its alpha and the shared volume together.
 * On release the gesture becomes a click, stops picture-in-picture, or only springs back.
 * Completion, idle state or player release hide the card and drop the state listener.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.pip

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.min
import nl.garnolin.mcdpg.amalia.core.ext.dp
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.stack.StackIndex
import nl.garnolin.mcdpg.amalia.core.player.exo.ExoPlayerWrapper
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.ui.IVideoViewContainer
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgPipVideoviewContainerBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins.PipControls

/**
 * Picture in Picture View Container
 */
internal class PipVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MCDPGStatefulBindingContainer<McdpgPipVideoviewContainerBinding>(context, attrs),
    ExoPlayerWrapper.OnReleaseListener,
    IVideoViewContainer {

    companion object {
        private const val ANIMATION_DURATION = 200L
        private const val DISMISS_FACTOR = 0.25f
        /**
         * Drag distance in pixels beyond which a gesture no longer counts as a tap.
         */
        private const val CLICK_DRAG_THRESHOLD = 5.0
        private const val MAX_WIDTH = 720
    }

    override fun layout() = R.layout.mcdpg_pip_videoview_container

    /**
     * Finger position minus the card's translation at touch-down, so the card moves by the
     * finger's offset instead of jumping to the finger.
     */
    var dX = 0f
    var hasMoved: Boolean = false
    var consumed = false
    var isMuted = false
    var previousFullscreen = false
    /**
     * Alpha last applied while dragging; the volume ramp after release starts from this value.
     */
    var currentAlpha = 1f

    /**
     * Swipes move and fade the parent view, not this view; with no View parent the touch listener
     * consumes events and does nothing.
     */
    val container: View? get() = parent as? View

    val controls: PipControls get() = B.controls

    var playerKey: String = ""

    val playerManager get(): PlayerManager? = PlayerManagerPool.getPlayer(this, playerKey)

    override fun onBindingReady() {
        // Setup swipe interactions
        controls.onSwipeListener = View.OnTouchListener { view, event ->
            container?.let { container ->
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        dX = event.rawX - container.translationX
                        consumed = false; hasMoved = false
                        true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Only leftward drags count: with dX 500 and the finger at 380,
                        // translation is -120, while any move to the right clamps to 0.
                        container.translationX = min(
                            0f,
                            event.rawX - dX,
                        )

                        if ((container.translationX > CLICK_DRAG_THRESHOLD) || (container.translationX < -CLICK_DRAG_THRESHOLD)) {
                            hasMoved = true
                            consumed = true
                        }

                        if (container.translationX < 0f) {
                            // Fade out
                            val alpha = 1 - abs(container.translationX) / 180f
                            if (!isMuted) {
                                PlayerManagerPool.setVolume(alpha, false)
                            }
                            container.alpha = alpha
                            currentAlpha = alpha
                        }
                        true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { // Release
                        if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                            // A cancelled gesture only restores the card and the volume.
                        } else if (!hasMoved) {
                            // A gesture that never passed the threshold is treated as a tap on the
                            // controls.
                            view.callOnClick()
                        } else if (abs(container.translationX) > 180f) { // Dismiss
                            // Past the same 180 px where alpha hits 0, the release stops
                            // picture-in-picture; shorter drags only spring back.
                            MCDPGPipManager.stop()
                        }

                        container.animate()
                            .alpha(1f)
                            .setDuration(ANIMATION_DURATION)
                            .start()

                        container.animate()
                            .translationX(0f)
                            .setDuration(ANIMATION_DURATION)
                            .start()

                        // Ramps the volume from the last drag alpha back to full, in step with the
                        // visual fade-in, and is skipped when muted.
                        ValueAnimator.ofFloat(currentAlpha, 1f).setDuration(ANIMATION_DURATION)
                            .apply {
                                addUpdateListener { animation ->
                                    if (!isMuted) {
                                        PlayerManagerPool.setVolume(animation.animatedValue as Float, false)
                                    }
                                }
                                start()
                            }
                        currentAlpha = 1f

                        true
                    }
                    else -> true
                }
            } ?: true
        }

        // Set margins
        (B.pipCardContainer.layoutParams as FrameLayout.LayoutParams)
            .apply {
                // Margins are given in dp and converted to pixels; reassigning the params makes
                // the card apply them.
                this.rightMargin = MCDPGPipManager.horizontalMarginDp.dp.toInt()
                this.bottomMargin = MCDPGPipManager.verticalMarginDp.dp.toInt()
            }
            .also {
                B.pipCardContainer.layoutParams = it
            }
    }

    /**
     * Shows the given player here: its key, its video on this view's layer, its ads on this view's
     * ad container, and the PiP controls on its state.
     */
    fun bind(playerManager: PlayerManager) {
        // Stored first so the playerManager getter resolves this player.
        playerKey = playerManager.key
        playerManager.updateTextureView(StackIndex.PIP, B.videoLayer)
        playerManager.adPlayerManager.adStackManager.addToStack(StackIndex.PIP, B.adVideoViewContainer)
        playerManager.addStateListener(this)
        controls.bind()
    }

    override fun onRelease(player: ExoPlayerWrapper) {
        MCDPGPipManager.hide()
        PlayerManagerPool.removeStateListener(this)
    }

    override fun onStateChanged(state: ContentState) {
        // Mute is read from every state, so a drag never changes the volume of a muted player.
        isMuted = state.isMuted
        when (state) {
            is ContentState.Completed -> {
                PlayerManagerPool.removeStateListener(this)
                MCDPGPipManager.hide()
            }
            is ContentState.Idle -> {
                MCDPGPipManager.hide()
                PlayerManagerPool.removeStateListener(this)
            }
            else -> {}
        }
    }
}
