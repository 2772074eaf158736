/*
 * Shows a shared, pooled player's video fullscreen in sensor-driven landscape, finding the player
 * manager through a key passed in the intent. The startup mode in the intent decides both how the
 * activity gets its source and what it tears down: the bridge mode takes a source from the intent
 * and releases the player on destroy, the controls mode reuses the player's current source, and
 * the PiP mode does neither. Leaving goes through prepareToClose, which pops the player's texture
 * view and ad stack before finishing. System UI visibility drives whether the player skin is
 * shown.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.fullscreen

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import nl.garnolin.mcdpg.amalia.core.core.helper.SystemUiHelper
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaIllegalStateException
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.helper.OrientationHelper
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener
import nl.garnolin.mcdpg.amalia.core.ui.IAmaliaFullscreenActivity
import nl.garnolin.mcdpg.amalia.ui.activity.MCDPGBaseActivity
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgActivityAmaliaFullscreenReworkBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins.EmbedUsecasePlayerSkin

/**
 * Shows the video in landscape orientation and rotates between both landscape directions as the sensor allows.
 *
 * Options to leave fullscreen is by pressing the minimize button in the controls or hardware back button.
 */
class MCDPGFullscreenVideoActivity :
    MCDPGBaseActivity<McdpgActivityAmaliaFullscreenReworkBinding>(),
    StateMachine.StateListener,
    IAmaliaFullscreenActivity,
    SystemUiHelper.OnVisibilityChangeListener {

    /**
     * Resolved lazily on first use in onCreate, so a missing ARG_PLAYER_KEY extra throws at that
     * point.
     */
    private val playerManager by lazy {
        PlayerManagerPool.getPlayer(
            this,
            intent.getStringExtra("ARG_PLAYER_KEY")
                ?: throw AmaliaIllegalStateException("ARG_PLAYER_KEY is required for MCDPGFullscreenVideoActivity")
        )
    }
    /**
     * The activity passes itself as the listener, so system UI changes arrive in
     * onVisibilityChange.
     */
    private val uiHelper by lazy { SystemUiHelper(this, 3, 2, this) }

    /**
     * Read in both onCreate and onDestroy; a value matching no branch skips all mode-specific
     * setup and teardown.
     */
    private val startupMode by lazy {
        intent.getStringExtra("ARG_STARTUP_MODE")
            ?: throw AmaliaIllegalStateException("ARG_STARTUP_MODE is required for MCDPGFullscreenVideoActivity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OrientationHelper.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        uiHelper.hide()

        setupVideoView()

        // This registration is what lets a Completed state close the activity; onDestroy removes
        // it.
        playerManager.addStateListener(this)

        when (startupMode) {
            "STARTUP_MODE_FROM_BRIDGE" -> onCreateBridgeFullscreen()
            "STARTUP_MODE_FROM_CONTROLS" -> onCreateInlineFullscreen()
            "STARTUP_MODE_FROM_PIP" -> onCreatePipFullscreen()
        }

        // Playback only resumes here when the ad state is Ready.
        if (playerManager.adState is AdState.Ready) {
            playerManager.play()
        }
    }

    private fun setupVideoView() {
        (B.fullscreenVideoView.controls.getPlayerSkin() as? EmbedUsecasePlayerSkin)?.let {
            // Only the EmbedUsecasePlayerSkin gets the enlarged play/pause button; other skins are
            // left as they are.
            it.B.playPause.scaleX = 1.56f
            it.B.playPause.scaleY = 1.56f
        }

        B.fullscreenVideoView.forceLayoutChildren()
    }

    override fun onCreateViewBinding(layoutInflater: LayoutInflater): McdpgActivityAmaliaFullscreenReworkBinding {
        return McdpgActivityAmaliaFullscreenReworkBinding.inflate(layoutInflater)
    }

    private fun onDestroyInlineFullscreen() {
    }

    private fun onDestroyBridgeFullscreen() {
        // Only the bridge mode releases the pooled manager; the controls and PiP modes leave it
        // running.
        playerManager.release()
    }

    private fun onDestroyPipFullscreen() {}

    private fun onCreatePipFullscreen() {
    }

    private fun onCreateInlineFullscreen() {
        // A null source or one that is not a VideoMediaSource closes at once, which still pops
        // both stacks.
        val src = playerManager.src as? VideoMediaSource
        if (src != null) {
            B.fullscreenVideoView.setSource(src)
        } else {
            close()
        }
    }

    private fun onCreateBridgeFullscreen() {
        val src = intent.getSerializableExtra("ARG_MEDIASOURCE") as? VideoMediaSource
            ?: throw AmaliaIllegalStateException("ARG_MEDIASOURCE is required to initialise fullscreen from bridge")

        // Autoplay is forced on, whatever options the intent's source carried.
        src.playbackOptions.autoPlay = true

        B.fullscreenVideoView.setSource(src)
        // Set to true only in the bridge mode, but onDestroy sets it back to false for every mode.
        playerManager.stateMachine.updateFullscreen(true)
    }

    /**
     * Runs on each way out (close, back press, stop or exit control, completion), so each stack
     * loses exactly one entry per exit.
     */
    private fun prepareToClose() {
        /* Change the player back to its normal video texture view */
        playerManager.textureViewStackManager.popLast()
        /* Remove the fullscreen ad texture view from pool */
        playerManager.adPlayerManager.adStackManager.popLast()
        if (playerManager.adState is AdState.Ready) {
            playerManager.play()
        }
    }

    private fun close() {
        prepareToClose()
        finish()
    }

    override fun onBackPressed() {
        prepareToClose()
        super.onBackPressed()
    }

    override fun onControlClicked(control: Control) {
        // Both the stop and fullscreen-exit controls leave through onBackPressed, so they pop the
        // stacks the same way.
        if (control == ControlsClickListener.CONTROL_STOP) {
            onBackPressed()
        }
        if (control == ControlsClickListener.CONTROL_FULLSCREEN_EXIT) {
            onBackPressed()
        }
    }

    override fun onStateChanged(state: ContentState) {
        if (state is ContentState.Completed) {
            close()
        }
    }

    override fun onAdStateChanged(adState: AdState) {}

    override fun onProgressChanged(progress: Progress) {}

    override fun onAdProgressChanged(progress: Progress) {}

    override fun onVideoFormatChanged(videoFormat: VideoFormat) {}

    override fun onUiStateChanged(uiState: UIState) {}

    override fun onAnalyticsEvent(event: AnalyticsEvent) {}

    override fun onError(amaliaException: AmaliaException) {}

    override fun onAppEnteredBackground() {
    }

    override fun onAppEnteredForeground() {
    }

    override fun onDestroy() {
        // Controls are hidden before the listener is detached and the player is possibly released.
        B.fullscreenVideoView.controls.visibility = View.GONE

        playerManager.removeStateListener(this)
        // The fullscreen flag is cleared before the mode-specific teardown, so in the bridge mode
        // it is cleared before release.
        playerManager.stateMachine.updateFullscreen(false)

        when (startupMode) {
            "STARTUP_MODE_FROM_BRIDGE" -> onDestroyBridgeFullscreen()
            "STARTUP_MODE_FROM_CONTROLS" -> onDestroyInlineFullscreen()
            "STARTUP_MODE_FROM_PIP" -> onDestroyPipFullscreen()
        }
        super.onDestroy()
    }

    override fun onVisibilityChange(visible: Boolean) {
        if (visible) {
            B.fullscreenVideoView.controls.getPlayerSkin()?.show()
            // The skin is shown together with the system UI, and then everything is scheduled to
            // hide again after the given delay.
            uiHelper.delayHide(3000)
        } else {
            B.fullscreenVideoView.controls.getPlayerSkin()?.hide()
        }
    }
}
