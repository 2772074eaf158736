/*
 * Picture-in-picture controls that follow whichever player PlayerManagerPool reports as active.
 * bind adds the view as a listener on the pool, and each state change recomputes isLive, sets the
 * close and hotspot click handlers again, shows or hides the play button and switches between the
 * progress bar and the live indicator. On Idle or Completed the view removes itself from the
 * pool's listeners, and the close button removes it from the active player manager before stopping
 * PiP. playerManager is read from the pool on every access, so the handlers act on the player that
 * is active at click time.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.core.ext.updateLayoutParams
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.ui.IControls
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgPipControlsAmaliaBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.pip.MCDPGPipManager

class PipControls :
    MCDPGStatefulBindingContainer<McdpgPipControlsAmaliaBinding>, IControls {

    /**
     * Each assignment replaces the hotspot's touch listener, and assigning null clears it.
     */
    var onSwipeListener: View.OnTouchListener? = null
        set(value) {
            field = value
            B.hotspot.setOnTouchListener(value)
        }

    var isLive: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * applyColors runs only when the value changes, so setting the same color again does nothing;
     * iconColor below follows the same rule.
     */
    var primaryColor: Int = Color.WHITE
        set(value) {
            if (value != field) {
                field = value
                applyColors()
            }
        }

    var iconColor: Int = Color.WHITE
        set(value) {
            if (value != field) {
                field = value
                applyColors()
            }
        }

    /**
     * Not cached: null when the pool has no active player, in which case the play and close
     * handlers do nothing.
     */
    val playerManager: PlayerManager?
        get() = PlayerManagerPool.activePlayer

    /**
     * While null, it never equals isLive, so handleLiveIndicator applies the live or on-demand
     * layout.
     */
    var lastLiveState: Boolean? = null

    override fun layout(): Int {
        return R.layout.mcdpg_pip_controls_amalia
    }

    override fun onProgressChanged(progress: Progress) {
        // Same scaling as the minified bar: progress 0.5 in a container 300 wide gives a bar 150
        // wide.
        val newWidth = progress.progress * B.progressBarContainer.width
        B.progressBar.updateLayoutParams {
            it.width = newWidth.toInt()
            it
        }
    }

    override fun onStateChanged(state: ContentState) {
        // A null media source or a false isLive both count as not live.
        isLive = state.mediaSource?.isLive == true

        // Runs on every state change and replaces the previous click handlers.
        setupClickListeners(state)

        // Removal happens before the views are updated, so this final state is still shown by the
        // two calls below.
        if (state is ContentState.Idle || state is ContentState.Completed) {
            PlayerManagerPool.removeStateListener(this)
        }

        handlePlayButton(state)
        handleLiveIndicator(state)
    }

    private fun handleLiveIndicator(state: ContentState) {
        //important: the PiP controls change to "on demand" layout if the MediaSource changes to a media source that is not live
        if (lastLiveState != isLive) {
            // INVISIBLE rather than GONE keeps the hidden part's layout space, so switching
            // between live and on demand does not shift the other views.
            if (isLive) {
                B.progressBarContainer.visibility = View.INVISIBLE
                B.liveContainer.visibility = View.VISIBLE
            } else {
                B.progressBarContainer.visibility = View.VISIBLE
                B.liveContainer.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * @param state The current content state
     */
    private fun handlePlayButton(state: ContentState) {
        // Only a Ready state that is not playing shows the button; all other states hide it.
        if (state is ContentState.Ready && !state.isPlaying) {
            B.play.visibility = View.VISIBLE

            B.play.setOnClickListener {
                playerManager?.play()
            }
        } else {
            B.play.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets up the click listeners of the close button and the hotspot of the PiP window.
     * @param state The current content state
     */
    private fun setupClickListeners(state: ContentState) {
        setupCloseClickListener(state)
        setupHotspot(state)
    }

    private fun setupCloseClickListener(state: ContentState) {
        with(B.close) {
            setOnClickListener {
                // Removes the listener from the active player manager, while bind registered it
                // through PlayerManagerPool.
                playerManager?.removeStateListener(this@PipControls)
                MCDPGPipManager.stop()
            }
        }
    }

    private fun setupHotspot(state: ContentState) {
        with(B.hotspot) {
            // click listener for hotspot (requesting fullscreen)
            setOnClickListener {
                playerManager?.setFullscreen(true)
                // An empty key is passed when there is no active player.
                AmaliaRouter.requestFullscreen(playerManager?.key ?: "")
            }
        }
    }

    private fun applyColors() {
    }


    fun bind() {
        PlayerManagerPool.addStateListener(this)
    }
}
