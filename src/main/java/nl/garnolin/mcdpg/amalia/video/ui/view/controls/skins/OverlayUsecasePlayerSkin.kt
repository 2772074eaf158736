/*
 * Drives an overlay video control skin from player state: it listens to a PlayerManager bound
 * through bindWith and redraws its views on every state, progress and UI change. onStateChanged
 * runs a fixed series of handlers that set icons and visibilities for mute, play/pause, PiP,
 * replay, fullscreen, progress or live display, shader and close. It then re-registers the click
 * listeners so each closure captures that latest ContentState. Clicks report a Control through
 * notifyControlClicked and then call play, pause, seek, mute, fullscreen or release on the
 * manager. Visibility is shared state: show and hide go through toggleVisibility, which publishes
 * it to the state machine and schedules an auto-hide on the main thread, while isTrackingSeekbar
 * pauses progress updates and auto-hide during a drag.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.ext.toHHmSS
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener
import nl.garnolin.mcdpg.amalia.playerusecase.OverlayUsecase
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar
import nl.garnolin.mcdpg.amalia.ui.seekbar.OnSeekChangeListener
import nl.garnolin.mcdpg.amalia.ui.seekbar.SeekParams
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgContentControlsSkinVideoV2Binding
import nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView

class OverlayUsecasePlayerSkin @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MCDPGStatefulBindingContainer<McdpgContentControlsSkinVideoV2Binding>(
        context,
        attrs,
        defStyleAttr,
    ),
    PlayerSkin {
    /**
     * Null until bindWith runs; every manager call goes through a safe call, so before binding
     * those calls do nothing.
     */
    private var playerManager: PlayerManager? = null
    /**
     * Each assignment, null included, restyles the seekbar with white for the first two colors and
     * white_80 for the last two.
     */
    var usecase: OverlayUsecase? = null
        set(value) {
            field = value

            val brandPrimary = AmaliaSdk.resources.getColor(R.color.white)
            val brandSecondary = AmaliaSdk.resources.getColor(R.color.white_80)

            B.seekbar.setRoundedCorners(true)
            B.seekbar.setColors(
                brandPrimary,
                brandPrimary,
                brandSecondary,
                brandSecondary,
            )
        }
    /**
     * True while the user drags the seekbar; onProgressChanged then leaves the bar and texts alone
     * and the auto-hide runnable does nothing, so playback updates don't fight the drag.
     */
    var isTrackingSeekbar = false
    /**
     * Setting it also reports the value to the state machine, so player state tracks whether the
     * controls are showing.
     */
    var isVisible = false
        set(value) {
            field = value
            playerManager?.stateMachine?.updateControlsVisible(value)
        }

    var isLive: Boolean = false
        set(value) {
            if (field != value) {
                field = value
            }
        }
    override var type = TYPE
    override fun layout() = R.layout.mcdpg_content_controls_skin_video_v2

    override fun bindWith(controlsContainer: ControlsContainer) {
        // Detach from the previously bound manager first, so an old player stops delivering state
        // to this skin; the new manager may be null if the container has no video.
        playerManager?.removeStateListener(this)
        playerManager = controlsContainer.getVideo()?.playerManager
        playerManager?.addStateListener(this)
    }

    override fun onProgressChanged(progress: Progress) {
        // Skipped while dragging so the thumb and time text stay where the user holds them.
        if (!isTrackingSeekbar) {
            B.seekbar.max = progress.duration
            B.seekbar.progress = progress.position
            // The buffered value is scaled by the duration into the seekbar's range: a buffered
            // value of 0.25 with a duration of 200000 gives 50000.
            B.seekbar.secondaryProgress = (progress.bufferedProgress * progress.duration)
            B.progress.text = progress.position.toHHmSS()
            B.duration.text = progress.duration.toHHmSS()
            B.progressionSeperator.text = "/"

            // When isRn() holds, children are laid out again so the new texts are measured.
            if (isRn()) {
                forceLayoutChildren()
            }
        }
    }

    override fun onAdProgressChanged(progress: Progress) {
    }

    override fun onAdStateChanged(adState: AdState) {
    }

    override fun onStateChanged(state: ContentState) {
        // Set before the handlers below, because the play/pause and progress handlers and the
        // click setup read isLive.
        isLive = state.mediaSource?.isLive ?: false
        type = TYPE

        handleMuteUnmuteState(state)
        handlePlayPauseState(state)
        handlePipState(state)
        handleReplayState(state)
        handleContainerState(state)
        handleFullscreenState(state)
        handleProgressContainerState(state)
        handleShaderState(state)
        handleCloseState(state)

        // Listeners are rebuilt last on every state because each closure captures this state
        // object; a tap acts on the state from the last change, not on the state at tap time.
        setupClickListeners(state)
    }

    private fun handleCloseState(state: ContentState) {
        // Reads the state machine's current fullscreen flag rather than state.ui; in fullscreen
        // the close button is GONE and takes no layout space.
        B.closePlayer.visibility = if (isFullscreen()) GONE else VISIBLE
    }

    override fun onUiStateChanged(uiState: UIState) {
        // Only the fullscreen listener depends on UIState, so it alone is refreshed here without
        // re-running the content handlers.
        setupFullScreenClickListener(uiState)
    }

    override fun onError(amaliaException: AmaliaException) {
    }

    fun isFullscreen(): Boolean {
        // False when unbound or when the state machine has no state yet.
        return playerManager?.stateMachine?.state?.ui?.isFullscreen ?: false
    }

    fun setFullscreen(isFullscreen: Boolean) {
        playerManager?.setFullscreen(isFullscreen)
    }

    private fun handleFullscreenState(state: ContentState) {
        val isFullscreen = state.ui.isFullscreen
        B.run {
            fullscreen.setImageResource(
                if (isFullscreen)
                    R.drawable.mcdpg_ic_exit_fullscreen
                else
                    R.drawable.mcdpg_ic_enter_fullscreen,
            )
            // Hidden but still occupying space in Idle, Fetching and Completed; visible in every
            // other state.
            fullscreen.visibility = if (state is ContentState.Idle || state is ContentState.Fetching || state is ContentState.Completed)
                INVISIBLE
            else
                VISIBLE
        }
    }

    private fun handleMuteUnmuteState(state: ContentState) {
        B.run {
            toggleMute.setImageResource(
                if (state.isMuted)
                    R.drawable.mcdpg_ic_mute
                else
                    R.drawable.mcdpg_ic_unmute,
            )

            // The buttons are hidden before playback can run and after it completes; otherwise
            // toggleMute shows and unmuteAlt appears only while muted.
            if (state is ContentState.Idle || state is ContentState.Fetching || state is ContentState.Completed) {
                unmuteAlt.visibility = INVISIBLE
                toggleMute.visibility = INVISIBLE
            } else {
                if (state is ContentState.Completed) {
                    unmuteAlt.visibility = INVISIBLE
                } else {
                    unmuteAlt.visibility = if (state.isMuted) VISIBLE else INVISIBLE
                }
                toggleMute.visibility = VISIBLE
            }
        }
    }

    override fun setVisibility(visibility: Boolean) {
        // Maps false to INVISIBLE rather than GONE, so the skin keeps its layout space.
        setVisibility(if (visibility) VISIBLE else INVISIBLE)
    }

    private fun handlePipState(state: ContentState) {
        // PiP is GONE when there is no media source or it does not enable PiP, INVISIBLE while
        // Idle or Fetching, and VISIBLE otherwise.
        val isPipEnabled = state.mediaSource?.controlOptions?.pipEnabled ?: false

        if (isPipEnabled) {
            if (state is ContentState.Idle || state is ContentState.Fetching) {
                B.togglePip.visibility = INVISIBLE
            } else {
                B.togglePip.visibility = VISIBLE
            }
        } else {
            B.togglePip.visibility = GONE
        }
    }

    private fun handlePlayPauseState(state: ContentState) {
        // Visible in Ready, or in Idle once a media source is set; hidden in all other states.
        when (state) {
            is ContentState.Ready -> {
                B.playPause.visibility = VISIBLE
            }
            is ContentState.Idle -> {
                if (state.mediaSource != null) {
                    B.playPause.visibility = VISIBLE
                } else {
                    B.playPause.visibility = INVISIBLE
                }
            }
            else -> {
                B.playPause.visibility = INVISIBLE
            }
        }

        // Outside fullscreen the scale is reset to 1; in fullscreen any scale set elsewhere is
        // left as is.
        if (!(state.ui.isFullscreen)) {
            B.playPause.scaleX = 1f
            B.playPause.scaleY = 1f
        }

        // Not playing shows play; playing live shows stop instead of pause. For example, isPlaying
        // true with isLive true selects the stop icon.
        B.playPause.setImageResource(
            when {
                (state.isPlaying.not()) -> {
                    R.drawable.mcdpg_ic_overlay_play
                }
                (isLive) -> {
                    R.drawable.mcdpg_ic_overlay_stop
                }
                else -> {
                    R.drawable.mcdpg_ic_overlay_pause
                }
            },
        )
    }

    private fun handleProgressContainerState(state: ContentState) {
        // Non-live media uses the time texts and seekbar, live media the live container; whichever
        // applies shows only outside Idle, Fetching and Completed, and the other set stays hidden.
        if (!isLive) {
            B.progressContainer.visibility = when (state) {
                is ContentState.Idle, is ContentState.Fetching -> INVISIBLE
                is ContentState.Completed -> INVISIBLE
                else -> VISIBLE
            }
            B.seekbar.visibility = when (state) {
                is ContentState.Idle, is ContentState.Fetching -> INVISIBLE
                is ContentState.Completed -> INVISIBLE
                else -> VISIBLE
            }
            B.liveContainer.visibility = INVISIBLE
        } else {
            B.liveContainer.visibility = when (state) {
                is ContentState.Idle, is ContentState.Fetching -> INVISIBLE
                is ContentState.Completed -> INVISIBLE
                else -> VISIBLE
            }
            B.progressContainer.visibility = INVISIBLE
            B.seekbar.visibility = INVISIBLE
        }
    }

    private fun handleReplayState(state: ContentState) {
        if (state is ContentState.Completed) {
            B.replay.visibility = VISIBLE
        } else {
            B.replay.visibility = INVISIBLE
        }
    }

    private fun handleContainerState(state: ContentState) {
        // Idle and Completed force the controls on; show also starts the auto-hide timer, which
        // hides them only if playback is running when it fires.
        if (state is ContentState.Idle) {
            show()
        }
        if (state is ContentState.Completed) {
            show()
        }
    }

    private fun handleShaderState(state: ContentState) {
        // The later call decides the final background: in Idle and Completed the resource set last
        // replaces the transparent color, while in other states the black_60p color set last wins
        // and dims the video under the controls.
        if (state is ContentState.Idle || state is ContentState.Completed) {
            B.shader.setBackgroundColor(AmaliaSdk.resources.getColor(R.color.black_00))
            B.shader.setBackgroundResource(R.drawable.mcdpg_drawable_null)
        } else {
            B.shader.setBackgroundResource(R.drawable.mcdpg_drawable_null)
            B.shader.setBackgroundColor(AmaliaSdk.resources.getColor(R.color.black_60p))
        }
    }

    private fun setupClickListeners(state: ContentState) {
        setupPlayPauseClickListener(state)
        setupReplayClickListener(state)
        setupContainerClickListener(state)
        setupMuteUnmuteClickListener(state)
        setupFullScreenClickListener(state.ui)
        setupCloseClickListener()
    }

    private fun setupPlayPauseClickListener(state: ContentState) {
        // Both branches report pause or play from the captured state before acting.
        if (!isLive) {
            B.playPause.setOnClickListener {
                notifyControlClicked(
                    playerManager,
                    if (state.isPlaying) ControlsClickListener.CONTROL_PAUSE else ControlsClickListener.CONTROL_PLAY,
                )
                // In Ready, a playing item is paused, and a paused one hides the controls and
                // resumes. In Idle the controls are shown and playback starts. Other states only
                // report the click.
                if (state is ContentState.Ready) {
                    if (state.isPlaying) {
                        playerManager?.pause()
                    } else {
                        hide()
                        playerManager?.play()
                    }
                } else {
                    if (state is ContentState.Idle) {
                        show()
                        playerManager?.play()
                    }
                }
            }
        } else {
            // Same as the branch above, except that resuming from pause first seeks to
            // Long.MIN_VALUE and then calls play.
            B.playPause.setOnClickListener {
                notifyControlClicked(
                    playerManager,
                    if (state.isPlaying) ControlsClickListener.CONTROL_PAUSE else ControlsClickListener.CONTROL_PLAY,
                )
                if (state is ContentState.Ready) {
                    if (state.isPlaying) {
                        playerManager?.pause()
                    } else {
                        hide()
                        playerManager?.seek(Long.MIN_VALUE)
                        playerManager?.play()
                    }
                } else {
                    if (state is ContentState.Idle) {
                        show()
                        playerManager?.play()
                    }
                }
            }
        }
    }

    private fun setupReplayClickListener(state: ContentState) {
        // The click is always reported, but play is called only when the captured state is
        // Completed.
        B.replay.setOnClickListener {
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_REPLAY)

            if (state is ContentState.Completed) {
                playerManager?.play()
            }
        }
    }

    private fun setupContainerClickListener(state: ContentState) {
        // Each tap toggles control visibility, then starts playback from Idle, resumes a paused
        // Ready item or replays a Completed one; a playing Ready item and other states only
        // toggle.
        val clickListener: View.OnClickListener = View.OnClickListener {
            toggleVisibility()

            when (state) {
                is ContentState.Idle -> {
                    playerManager?.play()
                    notifyControlClicked(playerManager, ControlsClickListener.CONTROL_PLAY)
                }
                is ContentState.Ready -> {
                    if (!state.isPlaying) {
                        playerManager?.play()
                        notifyControlClicked(playerManager, ControlsClickListener.CONTROL_PLAY)
                    }
                }
                is ContentState.Completed -> {
                    playerManager?.play()
                    notifyControlClicked(playerManager, ControlsClickListener.CONTROL_REPLAY)
                }
                else -> {}
            }
        }
        // One listener serves both the controls container and the hotspot, so taps on either
        // behave alike.
        B.controlsContainer.setOnClickListener(clickListener)
        B.hotspot.setOnClickListener(clickListener)
    }

    private fun setupMuteUnmuteClickListener(state: ContentState) {
        // The reported control follows the captured mute flag: when muted it reports
        // CONTROL_VOLUME_ON and unmutes, otherwise it reports CONTROL_VOLUME_OFF and mutes.
        B.toggleMute.setOnClickListener {
            if (state.isMuted) {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_VOLUME_ON)
            } else {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_VOLUME_OFF)
            }
            playerManager?.setMuted(!state.isMuted)
        }
        // unmuteAlt gets a listener only in muted states; a tap unmutes and shows the controls.
        if (state.isMuted) {
            B.unmuteAlt.setOnClickListener {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_VOLUME_ON_ALT)
                playerManager?.setMuted(false)
                show()
            }
        }
    }

    private fun setupFullScreenClickListener(uiState: UIState) {
        // Hides the controls, then reports enter or exit from the state machine's current flag. On
        // enter the router is asked for fullscreen first, then setFullscreen receives the opposite
        // of the captured UIState flag.
        B.fullscreen.setOnClickListener {
            hide()
            notifyControlClicked(
                playerManager,
                if (!isFullscreen()) ControlsClickListener.CONTROL_FULLSCREEN_ENTER else ControlsClickListener.CONTROL_FULLSCREEN_EXIT,
            )
            if (!isFullscreen()) {
                AmaliaRouter.requestFullscreen(playerManager)
            }
            setFullscreen(!uiState.isFullscreen)
        }
    }

    private fun setupCloseClickListener() {
        // Reports the close first, then releases the bound manager.
        B.closePlayer.setOnClickListener {
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_CLOSE_PLAYER)
            playerManager?.release()
        }
    }

    override fun notifyControlClicked(player: PlayerManager?, control: Control) {
        super.notifyControlClicked(player, control)
    }

    /**
     * Bound to the main looper, so the auto-hide runnable runs on the UI thread that owns these
     * views.
     */
    var visibilityHandler = Handler(Looper.getMainLooper())

    // Auto-hides the controls while content is playing and the seekbar is not being dragged
    private val hide = Runnable {
        try {
            val isPlaying = playerManager?.stateMachine?.state?.isPlaying
            if (isPlaying == true && !isTrackingSeekbar) {
                hide()
            }
        } catch (_: Exception) {}
    }

    override fun show() {
        toggleVisibility(true)
    }

    override fun hide() {
        toggleVisibility(false)
    }

    /**
     * Without an argument this flips the current visibility. Pending auto-hides are removed before
     * a new one is posted, so each show restarts the full controlsHideInterval delay, and hiding
     * leaves none pending.
     */
    fun toggleVisibility(toggle: Boolean = !isVisible) {
        isVisible = toggle
        B.controlsContainer.visibility = if (toggle) VISIBLE else INVISIBLE
        playerManager?.stateMachine?.updateControlsVisible(isVisible)

        visibilityHandler.removeCallbacks(hide)

        if (isVisible) {
            visibilityHandler.postDelayed(hide, MCDPGConfiguration.controlsHideInterval)
        }
        // playPause is made visible on every show or hide, whatever handlePlayPauseState last
        // chose.
        B.playPause.visibility = VISIBLE
        if (toggle && isRn()) {
            forceLayoutChildren()
        }
    }

    /**
     * During a drag only the time text follows the thumb; the player is sought once, on release.
     */
    val seekbarListener = object : OnSeekChangeListener {

        override fun onSeeking(seekParams: SeekParams) {
            if (seekParams.fromUser) {
                B.progress.text = seekParams.progress.toHHmSS()
                if (isRn()) {
                    this@OverlayUsecasePlayerSkin.forceLayoutChildren()
                }
            }
        }

        // Cancels the pending auto-hide so the controls stay up for the whole drag.
        override fun onStartTrackingTouch(seekBar: MCDPGSeekbar) {
            isTrackingSeekbar = true
            visibilityHandler.removeCallbacks(hide)
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_SEEK_START)
        }

        override fun onStopTrackingTouch(seekBar: MCDPGSeekbar) {
            // Seeks to the thumb position, then lets progress updates through again and restarts
            // the auto-hide delay.
            playerManager?.seek(seekBar.progress)
            isTrackingSeekbar = false
            visibilityHandler.postDelayed(
                hide,
                MCDPGConfiguration.controlsHideInterval,
            )
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_SEEK_RELEASE)
        }
    }

    init {
        // seekbarListener is declared above this block, so it is already initialized when
        // registered here.
        B.seekbar.setOnSeekChangeListener(seekbarListener)
    }

    companion object {
        /**
         * Assigned to type again on every state change.
         */
        private const val TYPE = "Default"
    }
}
