/*
 * Provides the ad overlay controls shown over a playing ad: a container with play/pause, mute,
 * fullscreen and close buttons. Once a PlayerManager is bound, the skin receives content, ad and
 * UI state callbacks. Content state decides whether the container and the optional buttons are
 * shown. Ad state refreshes the play/pause and mute icons, and UI state refreshes the fullscreen
 * icon and the close button. Each click listener is rebuilt on every callback and acts on the
 * state it was created with, so the controls stay correct only while these callbacks keep
 * arriving.
 */
package nl.garnolin.mcdpg.amalia.ads.skin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.FriendlyObstruction
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import nl.garnolin.mcdpg.databinding.AdSkinVideoV2Binding
import nl.garnolin.mcdpg.R
import nl.garnolin.mcdpg.amalia.ads.AdPlayerManager
import nl.garnolin.mcdpg.amalia.ads.view.AdStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener

class OverlayUsecaseAdSkin @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AdStatefulBindingContainer<AdSkinVideoV2Binding>(context, attrs), AdSkin {

    /**
     * Last visibility applied to the ad controls container, so toggleVisibility can skip repeat
     * updates; because it starts false, an early hide() changes nothing.
     */
    var isVisible = false

    var playerManager: PlayerManager? = null

    /**
     * Set once an ad CLICKED event arrives and never reset within this class.
     */
    var clickedReadMore: Boolean = false

    override fun bindWith(playerManager: PlayerManager) {
        // Removing before adding means a repeated bind with the same manager ends with a single
        // registration, as long as the listener store accepts duplicates.
        this.playerManager = playerManager
        this.playerManager?.removeStateListener(this)
        this.playerManager?.addStateListener(this)
    }

    var source: MediaSource? = null
        set(value) {
            field = value
            // With a manager bound, setting a source registers this skin and replays the current
            // content state, so button visibility matches right away; without a manager the value
            // is only stored.
            playerManager?.apply {
                this.addStateListener(this@OverlayUsecaseAdSkin)
                this@OverlayUsecaseAdSkin.onStateChanged(contentState)
            }
        }

    /**
     * Read from the player manager on every access; null while no manager is bound.
     */
    val adPlayerManager: AdPlayerManager? get() = playerManager?.adPlayerManager

    fun hide() {
        toggleVisibility(false)
    }

    /**
     * Any null along the chain counts as not fullscreen.
     */
    val isFullscreen: Boolean
        get() = playerManager?.stateMachine?.state?.ui?.isFullscreen == true

    override fun layout(): Int = R.layout.mcdpg_ad_skin_video_v2

    /**
     * Icons and click listeners are rebuilt on every ad state change. The ad event is matched by
     * its string form.
     */
    override fun onAdStateChanged(adState: AdState) {
        updatePlayPauseState(adState)
        updateMuteState(adState)
        setupClickListeners()
        if (adState.adEvent == AdEvent.AdEventType.CLICKED.toString()) {
            this.clickedReadMore = true
        }
    }

    override fun onError(amaliaException: AmaliaException) {
    }

    override fun onAppEnteredForeground() {
    }

    override fun onAppEnteredBackground() {
    }

    /**
     * Lists the overlay controls as friendly obstructions for IMA, so they are not counted as
     * covering the ad when viewability is measured.
     */
    override fun provideFriendlyObstructions(): java.util.ArrayList<FriendlyObstruction> {
        return arrayListOf<FriendlyObstruction>().apply {
            // Player controls
            add(
                ImaSdkFactory.getInstance().createFriendlyObstruction(
                    B.playPauseButton,
                    FriendlyObstructionPurpose.VIDEO_CONTROLS,
                    "This is the players playback toggle button"
                )
            )

            add(
                ImaSdkFactory.getInstance().createFriendlyObstruction(
                    B.fullscreenButton,
                    FriendlyObstructionPurpose.VIDEO_CONTROLS,
                    "This is the players fullscreen toggle button"
                )
            )

            add(
                ImaSdkFactory.getInstance().createFriendlyObstruction(
                    B.muteButton,
                    FriendlyObstructionPurpose.VIDEO_CONTROLS,
                    "This is the players mute toggle button"
                )
            )

            add(
                ImaSdkFactory.getInstance().createFriendlyObstruction(
                    B.adControlsContainer,
                    FriendlyObstructionPurpose.VIDEO_CONTROLS,
                    "This is the players ad controls container"
                )
            )

            add(
                ImaSdkFactory.getInstance().createFriendlyObstruction(
                    B.closeButton,
                    FriendlyObstructionPurpose.VIDEO_CONTROLS,
                    "This is the players close button"
                )
            )
        }
    }

    fun show() {
        toggleVisibility(true)
    }

    /**
     * With no argument it flips the current value, for example false becomes true and the
     * container turns VISIBLE. INVISIBLE keeps the container's layout space.
     */
    fun toggleVisibility(value: Boolean = !isVisible) {
        if (isVisible == value) return
        isVisible = value
        B.adControlsContainer.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun onStateChanged(state: ContentState) {
        handleButtonVisibility(state)
    }

    override fun onUiStateChanged(uiState: UIState) {
        handleFullscreenState(uiState)
        updateCloseState(uiState)
    }

    private fun handleButtonVisibility(state: ContentState) {
        // The controls container is shown only in the Ready ad state and hidden in every other
        // state.
        when (state.adState) {
            is AdState.Ready -> show()
            else -> hide()
        }

        // Buttons are only hidden when the control options explicitly disable them
        if (state.mediaSource?.controlOptions?.fullscreenEnabled != false) {
            B.fullscreenButton.visibility = View.VISIBLE
        } else {
            B.fullscreenButton.visibility = View.GONE
            forceLayoutChildren()
        }

        if (state.mediaSource?.controlOptions?.playPauseEnabled != false) {
            B.playPauseButton.visibility = View.VISIBLE
        } else {
            B.playPauseButton.visibility = View.GONE
            forceLayoutChildren()
        }
    }

    private fun handleFullscreenState(state: UIState) {
        B.fullscreenButton.setImageResource(
            if (state.isFullscreen) R.drawable.mcdpg_ic_ad_fullscreen_exit
            else R.drawable.mcdpg_ic_ad_fullscreen_enter
        )

        // The notified control uses the live fullscreen flag at click time, but setFullscreen uses
        // the captured UIState. Example: captured non-fullscreen with live false sends ENTER,
        // requests fullscreen through the router and then calls setFullscreen(true).
        B.fullscreenButton.setOnClickListener {
            this.notifyControlClicked(
                playerManager,
                if (!isFullscreen) ControlsClickListener.CONTROL_FULLSCREEN_ENTER else ControlsClickListener.CONTROL_FULLSCREEN_EXIT
            )
            if (!isFullscreen) {
                AmaliaRouter.requestFullscreen(playerManager)
            }
            setFullscreen(!state.isFullscreen)
        }
    }

    fun setFullscreen(isFullscreen: Boolean) {
        playerManager?.setFullscreen(isFullscreen)
    }

    private fun updateCloseState(state: UIState) {
        // Close is hidden in fullscreen. setupClickListeners applies the same rule from the state
        // machine's live UI state.
        B.closeButton.visibility = if (state.isFullscreen) View.GONE else View.VISIBLE
    }

    private fun updatePlayPauseState(state: AdState) {
        B.playPauseButton.setImageResource(
            if (state.isPlaying) R.drawable.mcdpg_ic_ad_pause
            else R.drawable.mcdpg_ic_ad_play
        )

        // The branch uses the isPlaying value captured when the listener was built. Each click
        // sends its tracking event before the ad player is paused or asked to play.
        B.playPauseButton.setOnClickListener {
            if (state.isPlaying) {
                playerManager?.stateMachine?.trackingReceiver?.onPauseAdClicked()
                adPlayerManager?.pause()
            } else {
                playerManager?.stateMachine?.trackingReceiver?.onPlayAdClicked()
                adPlayerManager?.maybePlay()
            }
        }
    }

    private fun updateMuteState(state: AdState) {
        B.muteButton.setImageResource(
            if (state.isMuted) R.drawable.mcdpg_ic_ad_volume_off
            else R.drawable.mcdpg_ic_ad_volume_on
        )

        // Tracks mute or unmute, then sets muting to the opposite of the captured isMuted.
        B.muteButton.setOnClickListener {
            if (state.isMuted) {
                playerManager?.stateMachine?.trackingReceiver?.onUnmuteAdClicked()
            } else {
                playerManager?.stateMachine?.trackingReceiver?.onMuteAdClicked()
            }
            playerManager?.setMuted(!state.isMuted)
        }
    }

    private fun setupClickListeners() {
        B.closeButton.visibility = if (isFullscreen) View.GONE else View.VISIBLE
        // Listeners are told the player is closing before the manager is released.
        B.closeButton.setOnClickListener {
            this.notifyControlClicked(playerManager, ControlsClickListener.CONTROL_CLOSE_PLAYER)
            playerManager?.release()
        }
    }
}
