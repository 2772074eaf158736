/*
 * Drives the on-screen controls of an embedded video player from the states a PlayerManager
 * reports, and sends the user's taps back to it. After bindWith registers the skin as a state
 * listener, every onStateChanged sets each control's visibility and icon, rebuilds the click
 * listeners around that state, and reapplies the theme when the media source changes. Controls
 * hide by themselves: toggleVisibility posts a delayed Runnable on the main looper, and dragging
 * the seekbar cancels it until the drag ends. Colors come from the EmbedUsecase, picked by the
 * media source's authLevel.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.ext.toHHmSS
import nl.garnolin.mcdpg.amalia.core.mediasource.types.authLevel
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener
import nl.garnolin.mcdpg.amalia.playerusecase.EmbedUsecase
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar
import nl.garnolin.mcdpg.amalia.ui.seekbar.OnSeekChangeListener
import nl.garnolin.mcdpg.amalia.ui.seekbar.SeekParams
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgContentControlsSkinDefaultBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.pip.MCDPGPipManager

/**
 * Amalia Player Skin implementation
 * A player skin is a container that interacts with the Player and its states
 * to create a stylized representation of the player.
 */
class EmbedUsecasePlayerSkin :
    MCDPGStatefulBindingContainer<McdpgContentControlsSkinDefaultBinding>,
    PlayerSkin {

    /**
     * Applied as a color filter on the play/pause and replay buttons. handlePlayPauseState
     * reapplies it each time it swaps the play/pause icon.
     */
    var iconColor: Int = 0
        set(value) {
            field = value
            B.playPause.setColorFilter(value)
            B.replay.setColorFilter(value)
        }
    /**
     * Set from the media source at the start of every onStateChanged. It picks between the stop
     * and pause icons, the live container and the progress views, and the two play/pause click
     * behaviors.
     */
    var isLive: Boolean = false
        set(value) {
            if (field != value) field = value
        }
    /**
     * True only while the user drags the seekbar. While set, onProgressChanged skips updates so
     * playback progress does not overwrite the dragged position, and the auto-hide Runnable does
     * nothing.
     */
    var isTrackingSeekbar: Boolean = false
    /**
     * The setter also tells the bound player's state machine whether the controls are shown. With
     * no player bound, only the field changes.
     */
    var isVisible: Boolean = false
        set(value) {
            field = value
            playerManager?.stateMachine?.updateControlsVisible(isVisible)
        }
    private var playerManager: PlayerManager? = null
    /**
     * Tints the play/pause and replay backgrounds and the seekbar with this color. The seekbar's
     * other two colors are fixed white and white_80 from the SDK resources.
     */
    var primaryColor: Int = 0
        set(value) {
            field = value
            val colorStateList = ColorStateList.valueOf(value)

            B.playPause.backgroundTintList = colorStateList
            B.replay.backgroundTintList = colorStateList

            B.seekbar.setRoundedCorners(true)
            B.seekbar.setColors(
                value,
                value,
                AmaliaSdk.resources.getColor(R.color.white),
                AmaliaSdk.resources.getColor(R.color.white_80),
            )
        }
    /**
     * Setting a usecase recolors the skin at once through applyTheme. A null value falls back to a
     * default EmbedUsecase there.
     */
    var usecase: EmbedUsecase? = null
        set(value) {
            field = value
            applyTheme()
        }


    /**
     * Reset to TYPE on every state change.
     */
    override var type = TYPE
    /**
     * Unique identifier of the last media source seen by handleTheme, so the theme is reapplied
     * only when it changes.
     */
    private var lastMediaSource = ""

    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread.
     */
    var visibilityHandler = Handler(Looper.getMainLooper())
    /**
     * Auto-hide task posted by toggleVisibility and by the end of a seek drag. It hides the
     * controls only while content is playing and no drag is in progress, so paused or idle content
     * keeps its controls on screen. Any exception is swallowed.
     */
    private val hide = Runnable {
        try {
            if (playerManager?.stateMachine?.state?.isPlaying == true && !isTrackingSeekbar) {
                hide()
            }
        } catch (ex: Exception) {
            // Ignored on purpose
        }
    }
    /**
     * Keeps the time label, the auto-hide timer and the player's position in step with seekbar
     * drags.
     */
    val seekbarListener = object : OnSeekChangeListener {
        override fun onSeeking(seekParams: SeekParams) {
            // Only user drags update the label. Changes made in code, such as onProgressChanged
            // setting the progress, are skipped here.
            if (seekParams.fromUser) {
                B.progress.text = seekParams.progress.toHHmSS()
                if (isRn()) forceLayoutChildren()
            }
        }

        // Cancels any pending auto-hide so the controls stay up for the whole drag.
        override fun onStartTrackingTouch(seekBar: MCDPGSeekbar) {
            isTrackingSeekbar = true
            visibilityHandler.removeCallbacks(hide)
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_SEEK_START)
        }

        override fun onStopTrackingTouch(seekBar: MCDPGSeekbar) {
            // Seeks before clearing the tracking flag, so progress updates resume only after the
            // seek has been requested. The hide timer then restarts from the full interval.
            playerManager?.seek(seekBar.progress)
            isTrackingSeekbar = false
            visibilityHandler.postDelayed(hide, MCDPGConfiguration.controlsHideInterval)
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_SEEK_RELEASE)
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    init {
        // Installed once at construction. The listener object lives as long as the skin.
        B.seekbar.setOnSeekChangeListener(seekbarListener)
    }

    //region Builders
    private fun applyTheme() {
        // A null usecase falls back to a freshly built EmbedUsecase. authLevel "subscribed" and
        // "authenticated" get their own colors, and any other value, or no media source, gets the
        // default ones. Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        val usecase = usecase ?: EmbedUsecase()
        val color = when (playerManager?.contentState?.mediaSource?.authLevel) {
            "subscribed" -> usecase.subscribedPrimaryColor
            "authenticated" -> usecase.authPrimaryColor
            else -> usecase.primaryColor
        }
        primaryColor = Color.parseColor(color)

        val iconColor = when (playerManager?.contentState?.mediaSource?.authLevel) {
            "subscribed" -> usecase.subscribedIconColor
            "authenticated" -> usecase.authIconColor
            else -> usecase.iconColor
        }
        this.iconColor = Color.parseColor(iconColor)
    }

    //endregion

    //region ContentState Handlers
    private fun handleContainerState(state: ContentState) {
        // At rest states (nothing started or playback finished), the controls are forced visible
        // so the user can start or replay.
        if (state is ContentState.Idle || state is ContentState.Completed) {
            show()
        }
    }

    private fun handleFullscreenState(state: ContentState) {
        B.fullscreen.setImageResource(
            if (state.ui.isFullscreen) {
                R.drawable.mcdpg_ic_exit_fullscreen
            } else {
                R.drawable.mcdpg_ic_enter_fullscreen
            },
        )

        // Fullscreen is hidden while there is nothing to show: idle, fetching or completed.
        B.fullscreen.visibility = if (state is ContentState.Idle ||
            state is ContentState.Fetching ||
            state is ContentState.Completed
        ) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    private fun handleMuteUnmuteState(state: ContentState) {
        B.toggleMute.setImageResource(if (state.isMuted) R.drawable.mcdpg_ic_mute else R.drawable.mcdpg_ic_unmute)
        // The mute toggle and the alternate unmute button are hidden in the same at-rest and
        // loading states. Otherwise the toggle is shown, and the alternate unmute button appears
        // only while muted.
        if (state is ContentState.Idle || state is ContentState.Fetching || state is ContentState.Completed) {
            B.unmuteAlt.visibility = View.INVISIBLE
            B.toggleMute.visibility = View.INVISIBLE
        } else {
            when (state) {
                is ContentState.Completed -> B.unmuteAlt.visibility = View.INVISIBLE
                else -> B.unmuteAlt.visibility = if (state.isMuted) View.VISIBLE else View.INVISIBLE
            }
            B.toggleMute.visibility = View.VISIBLE
        }
    }

    private fun handlePipState(state: ContentState) {
        // A missing media source or missing control options count as PiP disabled. Disabled uses
        // GONE, so the button takes no space. Enabled but still idle or fetching uses INVISIBLE,
        // which keeps its space.
        val pipEnabled = state.mediaSource?.controlOptions?.pipEnabled ?: false

        if (pipEnabled) {
            if (state is ContentState.Idle || state is ContentState.Fetching) {
                B.togglePip.visibility = View.INVISIBLE
            } else {
                B.togglePip.visibility = View.VISIBLE
            }
        } else {
            B.togglePip.visibility = View.GONE
        }
    }

    private fun handlePlayPauseState(state: ContentState) {
        // Shown when the player is Ready, or Idle with a media source to start. Hidden in Idle
        // without a source and in every other state.
        if (state is ContentState.Idle) {
            if (state.mediaSource != null) B.playPause.visibility = View.VISIBLE
            else B.playPause.visibility = View.INVISIBLE
        } else if (state is ContentState.Ready) {
            B.playPause.visibility = View.VISIBLE
        } else {
            B.playPause.visibility = View.INVISIBLE
        }

        // Force icon to scale 1:1 if player goes out of fullscreen
        if (!state.ui.isFullscreen) {
            B.playPause.scaleX = 1f
            B.playPause.scaleY = 1f
        }

        // Not playing shows play. Playing shows stop for live streams and pause otherwise.
        B.playPause.setImageResource(if (!state.isPlaying) R.drawable.mcdpg_ic_play else if (isLive) R.drawable.mcdpg_ic_stop else R.drawable.mcdpg_ic_pause)
        B.playPause.setColorFilter(iconColor)
    }

    private fun handleProgressContainerState(state: ContentState) {
        // Non-live content shows the time labels and seekbar. Live content shows the live
        // container instead. In both cases they are hidden while idle, fetching or completed.
        if (!isLive) {
            B.progressContainer.visibility =
                if (state is ContentState.Idle ||
                    (state is ContentState.Fetching) ||
                    (state is ContentState.Completed)
                ) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }

            B.seekbar.visibility =
                if (state is ContentState.Idle ||
                    (state is ContentState.Fetching) ||
                    (state is ContentState.Completed)
                ) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }

            B.liveContainer.visibility = View.INVISIBLE
        } else {
            B.liveContainer.visibility =
                if (state is ContentState.Idle ||
                    (state is ContentState.Fetching) ||
                    (state is ContentState.Completed)
                ) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }

            B.progressContainer.visibility = View.INVISIBLE
            B.seekbar.visibility = View.INVISIBLE
        }
    }

    private fun handleReplayState(state: ContentState) {
        // Replay is offered only once playback has completed.
        if (state is ContentState.Completed) B.replay.visibility = View.VISIBLE
        else B.replay.visibility = View.INVISIBLE
    }

    private fun handleShaderState(state: ContentState) {
        // At-rest states drop the dark overlay color. All other states darken the video with
        // black_60p behind the controls.
        if (state is ContentState.Idle || state is ContentState.Completed) {
            B.shader.setBackgroundColor(AmaliaSdk.resources.getColor(R.color.black_00))
            B.shader.setBackgroundResource(R.drawable.mcdpg_drawable_null)
        } else {
            B.shader.setBackgroundColor(AmaliaSdk.resources.getColor(R.color.black_60p))
            B.shader.setBackgroundResource(R.drawable.mcdpg_drawable_null)
        }
    }

    private fun handleTheme(state: ContentState) {
        // A missing media source counts as an empty identifier. A change of auth level on the same
        // source does not trigger a recolor here.
        val mediaSource = state.mediaSource?.uniqueIdentifier ?: ""
        if (mediaSource != lastMediaSource) applyTheme()
        lastMediaSource = mediaSource
    }

    //endregion

    //region Click Listeners
    private fun setupClickListeners(state: ContentState) {
        // Each listener captures the state passed in here. Because this runs on every state
        // change, taps always act on the most recent state.
        setupPlayPauseClickListener(state)
        setupReplayClickListener(state)
        setupContainerClickListener(state)
        setupMuteUnmuteClickListener(state)
        setupFullScreenClickListener(state.ui)
        setupPipClickListener(state)
    }

    private fun setupContainerClickListener(state: ContentState) {
        // Both the ad skin container and the hotspot toggle the controls. Then they start playback
        // when idle, when ready but paused, or when completed; the completed case is reported as a
        // replay. A tap on playing content only toggles the controls.
        setOf(B.adSkinContainer, B.hotspot).forEach {
            it.setOnClickListener {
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
        }
    }

    /**
     * Uses the captured UIState to choose the new fullscreen value. The reported event uses the
     * state machine's current value instead. After the switch, the router is asked for fullscreen
     * only if the state machine now reports fullscreen and the manager has a key.
     */
    private fun setupFullScreenClickListener(state: UIState) {
        B.fullscreen.setOnClickListener {
            hide()
            notifyControlClicked(
                playerManager,
                if (!isFullscreen) ControlsClickListener.CONTROL_FULLSCREEN_ENTER else ControlsClickListener.CONTROL_FULLSCREEN_EXIT,
            )
            setFullscreen(!state.isFullscreen)

            if (isFullscreen && playerManager?.key != null) {
                AmaliaRouter.requestFullscreen(playerManager)
            }
        }
    }

    private fun setupMuteUnmuteClickListener(state: ContentState) {
        B.toggleMute.setOnClickListener {
            // Reports the event first, then flips mute relative to the captured state. A toggle
            // made before the next state change arrives still acts on the old value.
            if (state.isMuted) {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_VOLUME_ON)
            } else {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_VOLUME_OFF)
            }
            playerManager?.setMuted(!state.isMuted)
        }

        // The alternate unmute listener is attached only while muted. Its visibility is set to
        // match in handleMuteUnmuteState. Tapping it unmutes and also shows the controls.
        if (state.isMuted) {
            B.unmuteAlt.setOnClickListener {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_VOLUME_ON_ALT)
                playerManager?.setMuted(false)
                show()
            }
        }
    }

    private fun setupPipClickListener(state: ContentState) {
        B.togglePip.setOnClickListener {
            MCDPGPipManager.show()
        }
    }

    private fun setupPlayPauseClickListener(state: ContentState) {
        // The two branches differ in the event reported when playing (pause vs stop) and, for live
        // content, in a seek to Long.MIN_VALUE before resuming from paused. Starting playback from
        // Ready hides the controls. Starting from Idle shows them.
        if (!isLive) {
            B.playPause.setOnClickListener {
                notifyControlClicked(
                    playerManager,
                    if (state.isPlaying) {
                        ControlsClickListener.CONTROL_PAUSE
                    } else {
                        ControlsClickListener.CONTROL_PLAY
                    },
                )
                when (state) {
                    is ContentState.Ready -> {
                        if (state.isPlaying) {
                            playerManager?.pause()
                        } else {
                            hide()
                            playerManager?.play()
                        }
                    }

                    is ContentState.Idle -> {
                        show()
                        playerManager?.play()
                    }

                    else -> {}
                }
            }
        } else {
            B.playPause.setOnClickListener {
                notifyControlClicked(
                    playerManager,
                    if (state.isPlaying) {
                        ControlsClickListener.CONTROL_STOP
                    } else {
                        ControlsClickListener.CONTROL_PLAY
                    },
                )
                when (state) {
                    is ContentState.Ready -> {
                        if (state.isPlaying) {
                            playerManager?.pause()
                        } else {
                            hide()
                            playerManager?.seek(Long.MIN_VALUE)
                            playerManager?.play()
                        }
                    }

                    is ContentState.Idle -> {
                        show()
                        playerManager?.play()
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * The replay event is reported on every tap, but playback restarts only when the captured
     * state is Completed.
     */
    private fun setupReplayClickListener(state: ContentState) {
        B.replay.setOnClickListener {
            notifyControlClicked(playerManager, ControlsClickListener.CONTROL_REPLAY)
            if (state is ContentState.Completed) {
                playerManager?.play()
            }
        }
    }

    /**
     * With no argument, the current visibility is inverted. Any pending auto-hide is cancelled
     * first, and a new one is posted only when showing, so each show restarts the full hide
     * interval. The play/pause button is made visible here regardless of state; the next state
     * change sets it again.
     */
    fun toggleVisibility(isVisible: Boolean = !this.isVisible) {
        this.isVisible = isVisible
        B.adSkinContainer.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        playerManager?.stateMachine?.updateControlsVisible(this.isVisible)
        visibilityHandler.removeCallbacks(hide)
        if (this.isVisible) {
            visibilityHandler.postDelayed(hide, MCDPGConfiguration.controlsHideInterval)
        }
        B.playPause.visibility = View.VISIBLE

        // Re-layout the children when shown inside React Native
        if (isVisible && isRn()) forceLayoutChildren()
    }

    // endregion

    override fun bindWith(controlsContainer: ControlsContainer) {
        // Detaches from the previous manager before switching, so an old player no longer drives
        // this skin. A container without a video leaves the skin unbound.
        playerManager?.removeStateListener(this)
        playerManager = controlsContainer.getVideo()?.playerManager
        playerManager?.addStateListener(this)
    }

    // region Player Override
    override fun hide() {
        // Routed through toggleVisibility so the state machine and the auto-hide timer stay in
        // step.
        toggleVisibility(false)
    }

    override fun layout(): Int {
        return R.layout.mcdpg_content_controls_skin_default
    }

    override fun onAdProgressChanged(progress: Progress) {
        // Ads are not handled by this skin
    }

    override fun onAdStateChanged(adState: AdState) {
        // Ads are not handled by this skin
    }

    override fun onError(amaliaException: AmaliaException) {
        // Ignored
    }

    override fun onProgressChanged(progress: Progress) {
        if (isTrackingSeekbar) return
        // The seekbar's range follows the reported duration, so it adapts when the duration
        // changes. The buffered indicator is bufferedProgress multiplied by duration.
        B.seekbar.max = progress.duration
        B.seekbar.progress = progress.position
        B.seekbar.secondaryProgress = progress.bufferedProgress * progress.duration
        B.progress.text = progress.position.toHHmSS()
        B.duration.text = progress.duration.toHHmSS()
        B.progressionSeperator.text = "/"

        if (isRn()) this.forceLayoutChildren()
    }

    override fun onStateChanged(state: ContentState) {
        // Must come first: the play/pause, progress and click-listener steps below all read
        // isLive.
        this.isLive = state.mediaSource?.isLive ?: false
        type = TYPE
        handleMuteUnmuteState(state)
        handlePlayPauseState(state)
        handlePipState(state)
        handleReplayState(state)
        handleContainerState(state)
        handleFullscreenState(state)
        handleProgressContainerState(state)
        handleShaderState(state)
        // Listeners are rebuilt after the visibility updates, and the theme is checked last.
        setupClickListeners(state)
        handleTheme(state)
    }

    override fun onUiStateChanged(uiState: UIState) {
        // Refreshes only the fullscreen listener, so it captures the latest UI state between
        // content state changes.
        setupFullScreenClickListener(uiState)
    }

    /**
     * Read from the state machine on each access. False when no player is bound.
     */
    val isFullscreen: Boolean
        get() = playerManager?.stateMachine?.state?.ui?.isFullscreen == true

    fun setFullscreen(isFullscreen: Boolean) {
        this.playerManager?.setFullscreen(isFullscreen)
    }

    override fun setVisibility(visible: Boolean) {
        // Maps false to INVISIBLE, never GONE, so the skin keeps its layout space.
        this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun show() {
        toggleVisibility(true)
    }

    companion object {
        /**
         * The skin type value assigned to type on every state change.
         */
        const val TYPE = "Default"
    }

    //endregion
}
