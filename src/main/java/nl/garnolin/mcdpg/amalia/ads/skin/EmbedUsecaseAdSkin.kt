/*
 * Draws the play/pause, mute and fullscreen controls over an embedded ad and keeps them in step
 * with the player. bindWith registers the skin as a state listener on a PlayerManager. Content
 * state changes then show or hide the controls, ad state changes swap the play and mute icons and
 * rebind their click listeners, and UI state changes do the same for the fullscreen button. Clicks
 * go to the player manager, its ad player manager and the tracking receiver, and the controls are
 * handed to the IMA SDK as friendly obstructions.
 */
package nl.garnolin.mcdpg.amalia.ads.skin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.databinding.EmbedAdSkinBinding
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.FriendlyObstruction
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import nl.garnolin.mcdpg.R
import nl.garnolin.mcdpg.amalia.ads.AdPlayerManager
import nl.garnolin.mcdpg.amalia.ads.view.AdStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener

/**
 * Default implementation for ads using [EmbedUsecase].
 */
class EmbedUsecaseAdSkin @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AdStatefulBindingContainer<EmbedAdSkinBinding>(context, attrs), AdSkin {

    override fun layout(): Int = R.layout.mcdpg_ad_skin_embed

    /**
     * Null until bindWith runs; every use goes through safe calls, so before binding the buttons
     * and setters do nothing.
     */
    var playerManager: PlayerManager? = null

    override fun bindWith(playerManager: PlayerManager) {
        // apply returns the receiver, so the field ends up holding the argument after its old
        // listener entry is removed.
        this.playerManager = playerManager.apply {
            removeStateListener(this@EmbedUsecaseAdSkin)
        }
        // Removed first so the skin is never registered twice
        this.playerManager?.addStateListener(this)
    }

    /**
     * Setting a source adds this skin as a listener again and replays the current contentState at
     * once, so button visibility is refreshed without waiting for the next state change.
     */
    var source: MediaSource? = null
        set(value) {
            field = value
            playerManager?.apply {
                addStateListener(this@EmbedUsecaseAdSkin)
                onStateChanged(contentState)
            }
        }

    val adPlayerManager: AdPlayerManager?
        get() = playerManager?.adPlayerManager

    /**
     * A null anywhere in the chain counts as not fullscreen.
     */
    fun isFullscreen(): Boolean = playerManager?.stateMachine?.state?.ui?.isFullscreen == true

    fun setFullscreen(value: Boolean) { playerManager?.setFullscreen(value) }
    /**
     * Set once the ad reports a CLICKED event; nothing in this class resets it.
     */
    var clickedReadMore: Boolean = false
    /**
     * Mirrors the controls container's visibility so toggleVisibility can skip updates that change
     * nothing.
     */
    var isVisible: Boolean = false
    var enteredBackground: Boolean = false

    fun show() {
        toggleVisibility(true)
    }

    fun hide() {
        toggleVisibility(false)
    }

    override fun onStateChanged(state: ContentState) {
        handleButtonVisibility(state)
    }

    override fun onUiStateChanged(uiState: UIState) {
        handleFullscreenState(uiState)
    }
    /**
     * This skin ignores progress, app lifecycle, error and analytics callbacks.
     */
    override fun onAdProgressChanged(progress: Progress) {
    }

    override fun onProgressChanged(progress: Progress) {
    }

    override fun onAppEnteredForeground() {
    }

    override fun onAppEnteredBackground() {
    }

    override fun onError(amaliaException: AmaliaException) {
    }

    override fun onAnalyticsEvent(event: AnalyticsEvent) {
    }

    /**
     * adEvent is compared with the enum's string form, so a CLICKED event arrives as the text
     * "CLICKED".
     */
    override fun onAdStateChanged(adState: AdState) {
        updatePlayPauseState(adState)
        updateMuteState(adState)
        if (adState.adEvent == AdEvent.AdEventType.CLICKED.toString()) {
            clickedReadMore = true
        }
    }

    /**
     * The click listener captures this uiState and asks for the opposite; isFullscreen() is then
     * read back from the state machine to choose which control click to report.
     */
    private fun handleFullscreenState(uiState: UIState) {
        B.fullscreenButton.setImageResource(
            when (uiState.isFullscreen) {
                true -> R.drawable.mcdpg_ic_ad_fullscreen_exit
                false -> R.drawable.mcdpg_ic_ad_fullscreen_enter
            }
        )
        B.fullscreenButton.setOnClickListener {
            setFullscreen(!uiState.isFullscreen)
            if (isFullscreen()) {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_FULLSCREEN_ENTER)
                AmaliaRouter.requestFullscreen(playerManager)
            } else {
                notifyControlClicked(playerManager, ControlsClickListener.CONTROL_FULLSCREEN_EXIT)
            }
        }
    }

    /**
     * Rebuilt on every ad state, so the listener always acts on the latest isMuted; for example,
     * with isMuted true a click reports onUnmuteAdClicked and then calls setMuted(false).
     */
    private fun updateMuteState(adState: AdState) {
        B.muteButton.setImageResource(
            when (adState.isMuted) {
                true -> R.drawable.mcdpg_ic_ad_volume_off
                false -> R.drawable.mcdpg_ic_ad_volume_on
            }
        )
        B.muteButton.setOnClickListener {
            if (adState.isMuted) {
                playerManager?.stateMachine?.trackingReceiver?.onUnmuteAdClicked()
            } else {
                playerManager?.stateMachine?.trackingReceiver?.onMuteAdClicked()
            }
            playerManager?.setMuted(!adState.isMuted)
        }
    }

    /**
     * Same pattern as the mute button: a playing ad is paused on click, otherwise maybePlay is
     * asked to resume it.
     */
    private fun updatePlayPauseState(adState: AdState) {
        B.playPauseButton.setImageResource(
            when (adState.isPlaying) {
                true -> R.drawable.mcdpg_ic_ad_pause
                false -> R.drawable.mcdpg_ic_ad_play
            }
        )
        B.playPauseButton.setOnClickListener {
            if (adState.isPlaying) {
                playerManager?.stateMachine?.trackingReceiver?.onPauseAdClicked()
                adPlayerManager?.pause()
            } else {
                playerManager?.stateMachine?.trackingReceiver?.onPlayAdClicked()
                adPlayerManager?.maybePlay()
            }
        }
    }

    /**
     * Controls are shown only while the ad state is Ready; any other ad state hides them.
     */
    private fun handleButtonVisibility(state: ContentState) {
        when (state.adState) {
            is AdState.Ready -> show()
            else -> hide()
        }
        // Only an explicit false hides the button; a null media source or null control options
        // leave it visible.
        if (state.mediaSource?.controlOptions?.fullscreenEnabled == false) {
            B.fullscreenButton.visibility = View.GONE
            // Relayout after GONE so the remaining buttons take up the freed space.
            forceLayoutChildren()
        } else {
            B.fullscreenButton.visibility = View.VISIBLE
        }
        if (state.mediaSource?.controlOptions?.playPauseEnabled == false) {
            B.playPauseButton.visibility = View.GONE
            forceLayoutChildren()
        } else {
            B.playPauseButton.visibility = View.VISIBLE
        }
    }

    /**
     * Called without an argument it flips the current value; a request for the state already held
     * returns early.
     */
    private fun toggleVisibility(visible: Boolean = !isVisible) {
        if (this.isVisible == visible) {
            return
        }

        this.isVisible = visible
        B.controlsContainer.visibility = when (visible) {
            true -> View.VISIBLE
            // INVISIBLE rather than GONE keeps the container's space in the layout.
            false -> View.INVISIBLE
        }
    }

    /**
     * Registers four obstructions, all marked VIDEO_CONTROLS: the three buttons followed by the
     * controls container.
     */
    override fun provideFriendlyObstructions(): ArrayList<FriendlyObstruction> {
        val friendlyObstructions = ArrayList<FriendlyObstruction>()

        val playPauseButton = B.playPauseButton
        friendlyObstructions.add(ImaSdkFactory.getInstance().createFriendlyObstruction(playPauseButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the players playback toggle button"))

        val fullscreenButton = B.fullscreenButton
        friendlyObstructions.add(ImaSdkFactory.getInstance().createFriendlyObstruction(fullscreenButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the players fullscreen toggle button"))

        val muteButton = B.muteButton
        friendlyObstructions.add(ImaSdkFactory.getInstance().createFriendlyObstruction(muteButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the players mute toggle button"))

        val controlsContainer = B.controlsContainer
        val obstruction = ImaSdkFactory.getInstance().createFriendlyObstruction(controlsContainer, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the players ad controls container")
        friendlyObstructions.add(obstruction)
        return friendlyObstructions
    }
}
