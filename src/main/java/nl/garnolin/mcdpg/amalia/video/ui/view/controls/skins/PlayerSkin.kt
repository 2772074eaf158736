/*
 * Contract for player skins: each one reports a type and handles setVisibility, while bind, show
 * and hide default to doing nothing.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins

import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager

interface PlayerSkin {
    val type: String

    fun bindWith(controlsContainer: ControlsContainer) {}

    fun show() {}

    fun hide() {}

    fun notifyControlClicked(playerManager: PlayerManager?, control: Control) {
        // A null manager or state machine does nothing, and any exception while forwarding the
        // click is swallowed.
        try {
            playerManager?.stateMachine?.onControlClicked(control)
        } catch (ex: Exception) {
            // failures while forwarding the click are ignored
        }
    }

    fun setVisibility(visible: Boolean)
}
