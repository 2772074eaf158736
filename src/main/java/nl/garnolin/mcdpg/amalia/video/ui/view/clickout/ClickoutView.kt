/*
 * Shows a clickout button over a video as playback nears its end. It receives state and progress
 * callbacks for a PlayerManager. On a Ready state it takes the media source's clickout and fills
 * in the text and click handler. On each new whole second it checks whether the remaining time is
 * within the clickout's offset. It is only visible when that check allows it and the player's
 * controls are hidden.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.clickout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.Clickout
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.mediasource.types.clickout
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgClickoutViewBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.combined.ControlledVideoView

class ClickoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MCDPGStatefulBindingContainer<McdpgClickoutViewBinding>(context, attrs) {

    override fun layout() = R.layout.mcdpg_clickout_view

    private var currentClickout: Clickout? = null
    private var clickoutVisibleAllowed: Boolean = false
    private var playerManager: PlayerManager? = null
    private var controlledVideoView: ControlledVideoView? = null
    /**
     * Last whole-second position handled; progress updates within the same second are skipped.
     */
    private var lastSeconds : Int = 0

    fun setControlledVideoView(videoView : ControlledVideoView){
        controlledVideoView = videoView
        setPlayerManager(videoView.playerManager)
    }

    /**
     * A non-null manager takes over the listener registration from the previous one; null releases
     * the current manager instead.
     */
    fun setPlayerManager(playerManager: PlayerManager?) {
        playerManager?.also {
            this.playerManager?.removeStateListener(this)
            this.playerManager = it
            it.addStateListener(this)
        } ?: release()
    }

    override fun onStateChanged(state: ContentState) {
        updateClickoutState(state)
    }

    override fun onProgressChanged(progress: Progress) {
        fun allow() {
            clickoutVisibleAllowed = true
            updateClickoutVisibility()
        }

        fun disallow() {
            clickoutVisibleAllowed = false
            updateClickoutVisibility()
        }

        // Example: with timeOffsetMs 5000 and seekbarInterval 1000, the clickout is allowed once
        // remaining is 6000 or less and disallowed above that.
        if (progress.positionInSeconds != lastSeconds) {
            currentClickout?.also {
                // Show the clickout once the remaining time falls within its offset
                if (progress.remaining <= it.timeOffsetMs + MCDPGConfiguration.seekbarInterval) allow()
                else disallow()
            } ?: disallow()
            lastSeconds = progress.positionInSeconds
        }
    }

    fun release() {
        playerManager?.removeStateListener(this)
        playerManager?.release()
    }

    private fun updateClickoutState(state: ContentState) {
        if (state is ContentState.Ready) {
            state.mediaSource
                ?.clickout
                ?.also { clickout ->
                    if (currentClickout?.toHash() != clickout.toHash()) {
                        currentClickout = clickout
                        B.clickoutText.setText(clickout.title)
                        B.clickoutButton.setOnClickListener {
                            playerManager?.pause()
                            MCDPGClickoutHandler.handle(clickout.url)
                        }
                    }
                } ?: run {
                    currentClickout = null
                    clickoutVisibleAllowed = false
                }
        }

        // Runs for every state, so non-Ready states keep the clickout but still refresh
        // visibility.
        updateClickoutVisibility()
    }

    private fun updateClickoutVisibility() {
        // A null manager or uiState gives GONE, because null == false is false.
        visibility = if (clickoutVisibleAllowed && playerManager?.uiState?.isControlsVisible == false) View.VISIBLE else View.GONE

        // When isRn is true, the controlled video view is made to lay out its children again once
        // this view becomes visible.
        if (visibility == View.VISIBLE && isRn())
            controlledVideoView?.forceLayoutChildren()
    }
}
