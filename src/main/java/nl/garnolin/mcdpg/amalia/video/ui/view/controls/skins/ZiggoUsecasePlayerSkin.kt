/*
 * Renders a tappable control overlay for a video player and turns taps and seekbar drags into
 * calls on a bound PlayerManager. bindWith registers the skin as the manager's state listener.
 * Each onStateChanged then resets every control's icon and visibility and rebinds the click
 * listeners. onProgressChanged feeds the seekbar and time labels. A main-looper Handler hides the
 * controls after MCDPGConfiguration.controlsHideInterval, and toggleControlsContainer and the seek
 * listener cancel or restart that timer. isTrackingSeekbar is shared by the seek listener, the
 * progress updates and the hide runnable, so a drag freezes both the progress updates and the
 * auto-hide.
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
import nl.garnolin.mcdpg.amalia.core.mediasource.types.usecase
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener
import nl.garnolin.mcdpg.amalia.playerusecase.OverlayUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.ZiggoUsecase
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar
import nl.garnolin.mcdpg.amalia.ui.seekbar.OnSeekChangeListener
import nl.garnolin.mcdpg.amalia.ui.seekbar.SeekParams
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgContentControlsSkinZiggoBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView

public class ZiggoUsecasePlayerSkin :
    MCDPGStatefulBindingContainer<McdpgContentControlsSkinZiggoBinding>, PlayerSkin {

    public constructor(context: Context) : super(context)

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override var type: String = "Ziggo"

    /**
     * During a drag the playback position is not applied and the hide timer is paused, so the
     * controls stay while scrubbing. Only releasing the thumb issues a seek, to the final thumb
     * position.
     */
    public val seekbarListener: OnSeekChangeListener = object : OnSeekChangeListener {

        override fun onStartTrackingTouch(seekBar: MCDPGSeekbar) {
            // Setting the flag makes onProgressChanged skip updates, so the player position does
            // not pull the thumb back, and it makes the hide runnable do nothing.
            isTrackingSeekbar = true
            visibilityHandler.removeCallbacks(hide)
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_SEEK_START)
        }

        override fun onSeeking(seekParams: SeekParams) {
            // Only the label follows the thumb while dragging; the player itself is not sought
            // until onStopTrackingTouch.
            B.progress.text = seekParams.seekBar.progress.toHHmSS()
            if (isRn()) forceLayoutChildren()
        }

        override fun onStopTrackingTouch(seekBar: MCDPGSeekbar) {
            // The seekbar max is set to the content duration in onProgressChanged, so the thumb
            // progress is in the same units as the player position.
            playerManager?.seek(positionMs = seekBar.progress)
            isTrackingSeekbar = false
            // Restarts the auto-hide timer that onStartTrackingTouch removed.
            visibilityHandler.postDelayed(hide, MCDPGConfiguration.controlsHideInterval)
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_SEEK_RELEASE)
        }
    }

    /**
     * The setter forwards every assignment to the state machine, even when the value does not
     * change.
     */
    public var isVisible: Boolean = false
        set(value) {
            field = value
            playerManager?.stateMachine?.updateControlsVisible(field)
        }
    public var isLive: Boolean = false
        set(value) {
            // The setter only stores a changed value and has no other effect.
            if (field != value) {
                field = value
            }
        }
    public var isTrackingSeekbar: Boolean = false
    /**
     * Bound to the main looper, so the posted hide runnable touches views on the UI thread.
     */
    public var visibilityHandler: Handler = Handler(Looper.getMainLooper())
    private val hide: Runnable =
        Runnable {
            try {
                // Auto-hide happens only while content is playing and no drag is in progress.
                // Paused, idle or completed content keeps the controls on screen until the user
                // toggles them.
                if (playerManager?.stateMachine?.state?.isPlaying == true && !isTrackingSeekbar) {
                    hide()
                }
            } catch (e: Exception) {
                // Errors while auto-hiding are ignored
            }
        }

    /**
     * Null until bindWith runs; every use goes through ?., so player calls made before binding do
     * nothing.
     */
    private var playerManager: PlayerManager? = null
    public var usecase: ZiggoUsecase? = null

    init {
        // The listener is attached once per view instance, independent of which manager is bound
        // later.
        B.seekbar.setOnSeekChangeListener(seekbarListener)
    }

    public override fun bindWith(controlsContainer: ControlsContainer) {
        // Detaches from the previous manager first, so rebinding does not leave the skin receiving
        // another player's events. If getVideo() is null, the skin ends up unbound.
        playerManager?.removeStateListener(listener = this)
        playerManager = controlsContainer.getVideo()?.playerManager
        playerManager?.addStateListener(listener = this)
    }

    public override fun hide() {
        toggleControlsContainer(visible = false)
    }

    public override fun layout(): Int {
        return R.layout.mcdpg_content_controls_skin_ziggo
    }

    public override fun notifyControlClicked(manager: PlayerManager?, control: Control) {
        super<PlayerSkin>.notifyControlClicked(manager, control)
    }

    public override fun onAdProgressChanged(progress: Progress) {
        // UNUSED on this controls skin
    }

    public override fun onAdStateChanged(adState: AdState) {
        // UNUSED on this controls skin
    }

    public override fun onError(amaliaException: AmaliaException) {
        // UNUSED on this controls skin
    }

    public override fun onProgressChanged(progress: Progress) {
        // While dragging, progress updates are dropped. Otherwise, for example, duration 60000 and
        // position 15000 set the seekbar max to 60000 and the thumb to 15000, and both labels are
        // formatted with toHHmSS.
        if (!isTrackingSeekbar) {
            B.seekbar.max = progress.duration
            B.seekbar.progress = progress.position
            B.seekbar.secondaryProgress = progress.bufferedProgress * progress.duration
            B.progress.text = progress.position.toHHmSS()
            B.duration.text = progress.duration.toHHmSS()
            if (isRn()) forceLayoutChildren()
        }
    }

    /**
     * Visuals are updated first and listeners last. Each setup call captures this state object, so
     * the listeners must be rebound on every state change to act on the current state.
     */
    public override fun onStateChanged(state: ContentState) {
        handleMuteUnmuteState(state)
        handlePlayPauseState(state)
        handleReplayState(state)
        handleContainerState(state)
        handleFullscreenState(state)
        handleProgressContainerState(state)
        handleShaderState(state)
        handleReplayState(state)
        handleCloseState(state)
        setupClickListeners(state)
    }

    /**
     * A UI-only change, such as fullscreen, rebinds just the fullscreen button so it captures the
     * new isFullscreen value.
     */
    public override fun onUiStateChanged(uiState: UIState) {
        setupFullScreenClickListener(uiState)
    }

    public override fun setVisibility(visibility: Boolean) {
        // INVISIBLE keeps the skin's layout space, unlike GONE.
        setVisibility(if (visibility) View.VISIBLE else View.INVISIBLE)
    }

    public override fun show() {
        toggleControlsContainer(visible = true)
    }

    /**
     * With no argument the current visibility is flipped. Passing the current value returns early,
     * so the hide timer is not restarted.
     */
    public fun toggleControlsContainer(visible: Boolean = !isVisible) {
        if (isVisible == visible) return
        isVisible = visible

        B.controlsContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        playerManager?.stateMachine?.updateControlsVisible(this.isVisible)
        // Any pending hide is cancelled; a new one is posted only when the controls become
        // visible.
        visibilityHandler.removeCallbacks(hide)
        if (this.isVisible) visibilityHandler.postDelayed(hide, MCDPGConfiguration.controlsHideInterval)
        if (visible && isRn()) forceLayoutChildren()
    }

    private fun handleCloseState(state: ContentState) {
        val usecase = state.mediaSource.usecase
        // The close button appears only for a ZiggoUsecase whose clientUsecase is an
        // OverlayUsecase, and never in fullscreen.
        val shouldShowCloseButton =
            (usecase as? ZiggoUsecase)?.clientUsecase is OverlayUsecase && !isFullscreen()
        // GONE removes the close button from the layout instead of just hiding it.
        B.closePlayer.visibility = if (shouldShowCloseButton) View.VISIBLE else View.GONE
    }

    private fun handleContainerState(state: ContentState) {
        // Idle and Completed force the controls on screen. The hide timer that show() starts will
        // not hide them, because the hide runnable requires playing content.
        if (state is ContentState.Completed || state is ContentState.Idle) {
            show()
        }
    }

    private fun handleFullscreenState(state: ContentState) {
        B.fullscreen.setImageResource(
            if (state.ui.isFullscreen) R.drawable.mcdpg_ic_ziggo_fullscreen_exit else R.drawable.mcdpg_ic_ziggo_fullscreen_enter
        )
        // In Idle and Fetching the fullscreen button is INVISIBLE, so it keeps its space.
        B.fullscreen.visibility =
            if (state is ContentState.Idle || state is ContentState.Fetching) View.INVISIBLE else View.VISIBLE
    }

    private fun handleMuteUnmuteState(state: ContentState) {
        B.toggleMute.setImageResource(if (state.isMuted) R.drawable.mcdpg_ic_ziggo_volume_off else R.drawable.mcdpg_ic_ziggo_volume_on)
        B.toggleMute.visibility =
            if (state is ContentState.Idle || state is ContentState.Fetching) View.INVISIBLE else View.VISIBLE
    }

    private fun handlePlayPauseState(state: ContentState) {
        B.playPauseIcon.setImageResource(if (!state.isPlaying) R.drawable.mcdpg_ic_ziggo_play_orange else R.drawable.mcdpg_ic_ziggo_pause_orange)
        // The small play/pause button appears only in Ready and the big play button only in Idle;
        // in any other state both are invisible.
        B.playPause.visibility = if (state is ContentState.Ready) View.VISIBLE else View.INVISIBLE
        B.bigPlayButton.visibility = if (state is ContentState.Idle) View.VISIBLE else View.INVISIBLE
    }

    private fun handleProgressContainerState(state: ContentState) {
        B.seekbar.visibility =
            if (state is ContentState.Idle || state is ContentState.Fetching) View.INVISIBLE else View.VISIBLE
        B.progressContainer.visibility =
            if (state is ContentState.Idle || state is ContentState.Fetching) View.INVISIBLE else View.VISIBLE
    }

    private fun handleReplayState(state: ContentState) {
        B.replayContainer.visibility = if (state is ContentState.Completed) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The single-argument Resources.getColor is deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun handleShaderState(state: ContentState) {
        // The later of the two calls sets the background. In Idle it ends as the drawable
        // resource, otherwise as the color.
        if (state is ContentState.Idle) {
            B.shader.setBackgroundColor(AmaliaSdk.resources.getColor(R.color.black_00))
            B.shader.setBackgroundResource(R.drawable.mcdpg_drawable_null)
        } else {
            B.shader.setBackgroundResource(R.drawable.mcdpg_drawable_null)
            B.shader.setBackgroundColor(AmaliaSdk.resources.getColor(R.color.black_60p))
        }
    }

    /**
     * Every listener closes over the state passed in here, so a tap acts on the state at the time
     * of the last rebinding.
     */
    private fun setupClickListeners(state: ContentState) {
        setupPlayPauseClickListener(state)
        setupReplayClickListener(state)
        setupContainerClickListener(state)
        setupMuteUnmuteClickListener(state)
        setupFullScreenClickListener(state.ui)
        setupCloseClickListener(state)
    }

    private fun setupCloseClickListener(state: ContentState) {
        B.closePlayer.setOnClickListener {
            // The close event is reported before release, while the manager still exists.
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_CLOSE_PLAYER)
            playerManager?.release()
        }
    }

    private fun setupContainerClickListener(state: ContentState) {
        // One listener is shared by the container and the hotspot. Idle starts playback and
        // toggles the controls. Ready toggles them and also resumes playback if paused. Taps in
        // any other state do nothing.
        val listener = OnClickListener {
            if (state is ContentState.Idle) {
                playerManager?.play()
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_PLAY)
                toggleControlsContainer()
            } else if (state is ContentState.Ready) {
                toggleControlsContainer()
                if (!state.isPlaying) {
                    playerManager?.play()
                    notifyControlClicked(playerManager, ControlsClickListener.CONTROL_PLAY)
                }
            }
        }
        B.controlsContainer.setOnClickListener(listener)
        B.hotspot.setOnClickListener(listener)
    }

    private fun setupFullScreenClickListener(state: UIState) {
        B.fullscreen.setOnClickListener {
            // The reported event uses the state machine's current fullscreen value, while the new
            // value comes from the captured UIState.
            notifyControlClicked(
                playerManager,
                if (!isFullscreen()) ControlsClickListener.CONTROL_FULLSCREEN_ENTER else ControlsClickListener.CONTROL_FULLSCREEN_EXIT
            )
            setFullscreen(!state.isFullscreen)
            // isFullscreen() is read back from the state machine, so the router is asked for
            // fullscreen only once the manager reports it.
            if (isFullscreen()) {
                AmaliaRouter.requestFullscreen(playerManager)
            }
        }
    }

    private fun setupMuteUnmuteClickListener(state: ContentState) {
        B.toggleMute.setOnClickListener {
            // The event names the resulting state: muted content reports VOLUME_ON, then setMuted
            // flips the captured value.
            if (state.isMuted) {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_VOLUME_ON)
            } else {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_VOLUME_OFF)
            }
            playerManager?.setMuted(!state.isMuted)
        }
    }

    private fun setupPlayPauseClickListener(state: ContentState) {
        B.playPause.setOnClickListener {
            // The event is sent before the state checks, so it is reported even in states where
            // the branches below do nothing.
            notifyControlClicked(playerManager, if (state.isPlaying) ControlsClickListener.CONTROL_PAUSE else ControlsClickListener.CONTROL_PLAY)
            if (state is ContentState.Ready) {
                if (state.isPlaying) {
                    playerManager?.pause()
                } else {
                    // In Ready, resuming hides the controls, while pausing leaves them as they
                    // are.
                    hide()
                    playerManager?.play()
                }
            } else if (state is ContentState.Idle) {
                // Starting from Idle shows the controls instead of hiding them.
                show()
                playerManager?.play()
            } else if (state is ContentState.Completed) {
                hide()
                playerManager?.play()
            }
        }
    }

    private fun setupReplayClickListener(state: ContentState) {
        B.replay.setOnClickListener {
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_REPLAY)
            // The replay event is always reported, but playback is started only when the captured
            // state is Completed.
            if (state is ContentState.Completed) {
                hide()
                playerManager?.play()
            }
        }
    }

    /**
     * Returns false while unbound or before the state machine has a state.
     */
    public fun isFullscreen() = playerManager?.stateMachine?.state?.ui?.isFullscreen == true

    public fun setFullscreen(isFullscreen: Boolean) {
        playerManager?.setFullscreen(isFullscreen)
    }

    companion object {

        private const val REWIND_DURATION = 10000L
    }
}
