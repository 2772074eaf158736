/*
 * Turns player commands received by name, with an optional argument array, into player actions.
 * handleCommand first reports every command and its arguments to the state machine's tracking
 * receiver, then dispatches on the name to one onRn handler. Each handler reached this way reports
 * its own event to the same tracking receiver before acting on the player, so a known command is
 * tracked twice: once generically and once specifically. Unknown names are only reported and
 * otherwise ignored.
 */
package rn.player

import com.facebook.react.bridge.ReadableArray
import nl.garnolin.mcdpg.amalia.core.core.MCDPGRNCommandHandler
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.ui.IVideoViewContainer
import nl.garnolin.mcdpg.amalia.video.ui.view.pip.MCDPGPipManager

object PlayerCommandDispatcher : MCDPGRNCommandHandler {

    // Reports the command, then routes it to the matching handler by name.
    fun handleCommand(
        videoView: IVideoViewContainer,
        playerManager: PlayerManager,
        method: String,
        array: ReadableArray?,
    ) {
        // Runs before the switch, so unknown commands are still reported; a null array is passed
        // on as a null list.
        onRnCommandReceived(
            videoView,
            playerManager,
            method,
            array?.toArrayList(),
        )

        // Missing arguments fall back to defaults: seek uses position 0 without play, and
        // togglePip uses false. For example, [5000, true] seeks to 5000 and then plays. The
        // position is read as an Int and then widened to Long.
        when (method) {
            "showControls" -> onRnShowControls(videoView, playerManager)
            "onMount" -> onRnMount(videoView, playerManager)
            "replay" -> onRnReplay(videoView, playerManager)
            "hideControls" -> onRnHideControls(videoView, playerManager)
            "play" -> onRnPlay(videoView, playerManager)
            "seek" -> onRnSeek(
                videoView,
                playerManager,
                array?.getInt(0)?.toLong() ?: 0L,
                array?.getBoolean(1) ?: false,
            )
            "stop" -> onRnStop(videoView, playerManager)
            "pause" -> onRnPause(videoView, playerManager)
            "togglePip" -> onRnTogglePip(
                videoView,
                playerManager,
                array?.getBoolean(0) ?: false,
            )
            "onUnmount" -> onRnUnmount(videoView, playerManager)
            else -> {
            }
        }
    }

    /**
     * Only tracks the event; show controls, hide controls, mount and unmount make no call on the
     * player itself.
     */
    override fun onRnHideControls(videoView: IVideoViewContainer, playerManager: PlayerManager) {
        playerManager.stateMachine.trackingReceiver.onRnHideControls(
            videoView,
            playerManager,
        )
    }

    override fun onRnMount(videoView: IVideoViewContainer, playerManager: PlayerManager) {
        playerManager.stateMachine.trackingReceiver.onRnMount(
            videoView,
            playerManager,
        )
    }

    override fun onRnPause(videoView: IVideoViewContainer, playerManager: PlayerManager) {
        // Tracking is reported before the player is touched, so the event is recorded even if the
        // player call that follows throws.
        playerManager.stateMachine.trackingReceiver.onRnPause(
            videoView,
            playerManager,
        )

        playerManager.pause()
    }

    override fun onRnPlay(videoView: IVideoViewContainer, playerManager: PlayerManager) {
        playerManager.stateMachine.trackingReceiver.onRnPlay(
            videoView,
            playerManager,
        )

        playerManager.play()
    }

    override fun onRnReplay(videoView: IVideoViewContainer, playerManager: PlayerManager) {
        playerManager.stateMachine.trackingReceiver.onRnReplay(
            videoView,
            playerManager,
        )

        // Replay is a seek to position 0 with play set, so tracking records a seek event right
        // after the replay event.
        onRnSeek(videoView, playerManager, 0L, true)
    }

    override fun onRnSeek(
        videoView: IVideoViewContainer,
        playerManager: PlayerManager,
        time: Long,
        play: Boolean,
    ) {
        playerManager.stateMachine.trackingReceiver.onRnSeek(
            videoView,
            playerManager,
            time,
            play,
        )

        // The seek comes first so that play, when requested, starts from the new position.
        playerManager.seek(time)
        if (play) {
            playerManager.play()
        }
    }

    override fun onRnShowControls(videoView: IVideoViewContainer, playerManager: PlayerManager) {
        playerManager.stateMachine.trackingReceiver.onRnShowControls(
            videoView,
            playerManager,
        )
    }

    override fun onRnStop(videoView: IVideoViewContainer, playerManager: PlayerManager) {
        playerManager.stateMachine.trackingReceiver.onRnStop(
            videoView,
            playerManager,
        )

        // Stop releases the player instead of pausing it.
        playerManager.release()
    }

    override fun onRnTogglePip(
        videoView: IVideoViewContainer,
        playerManager: PlayerManager,
        enable: Boolean,
    ) {
        playerManager.stateMachine.trackingReceiver.onRnTogglePip(
            videoView,
            playerManager,
            enable,
        )

        // MCDPGPipManager is called without videoView or playerManager, so start and stop do not
        // depend on which view sent the command.
        if (enable) {
            MCDPGPipManager.start()
        } else {
            MCDPGPipManager.stop()
        }
    }

    /**
     * Has an empty body and is not reached from handleCommand, so nothing is tracked or done for
     * it.
     */
    override fun onRnToggleMinified(
        videoView: IVideoViewContainer,
        playerManager: PlayerManager,
        enable: Boolean,
    ) {
    }

    override fun onRnUnmount(videoView: IVideoViewContainer, playerManager: PlayerManager) {
        playerManager.stateMachine.trackingReceiver.onRnUnmount(
            videoView,
            playerManager,
        )
    }

    /**
     * Receives the raw command name and argument list; handleCommand calls it for every command,
     * whether known or not.
     */
    override fun onRnCommandReceived(
        videoView: IVideoViewContainer,
        playerManager: PlayerManager,
        command: String,
        args: ArrayList<Any>?,
    ) {
        playerManager.stateMachine.trackingReceiver.onRnCommandReceived(
            videoView,
            playerManager,
            command,
            args,
        )
    }
}
