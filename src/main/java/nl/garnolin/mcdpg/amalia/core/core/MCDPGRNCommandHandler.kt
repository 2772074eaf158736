package nl.garnolin.mcdpg.amalia.core.core

import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.ui.IVideoViewContainer

/**
 * Receives the commands that React Native sends to a video view.
 */
interface MCDPGRNCommandHandler {
    fun onRnCommandReceived(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager, command: String, list: ArrayList<Any>?)
    fun onRnHideControls(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager)
    fun onRnMount(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager)
    fun onRnPause(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager)
    fun onRnPlay(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager)
    fun onRnReplay(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager)
    fun onRnSeek(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager, positionMs: Long, fromUser: Boolean)
    fun onRnShowControls(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager)
    fun onRnStop(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager)
    fun onRnToggleMinified(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager, minified: Boolean)
    fun onRnTogglePip(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager, pipEnabled: Boolean)
    fun onRnUnmount(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager)
}
