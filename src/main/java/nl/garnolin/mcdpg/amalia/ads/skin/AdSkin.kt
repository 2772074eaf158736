package nl.garnolin.mcdpg.amalia.ads.skin

import com.google.ads.interactivemedia.v3.api.FriendlyObstruction
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager

/**
 * All ad implementations have to adhere to this interface.
 */
interface AdSkin {

    /**
     * Exposes all views of the skin that lie on top of the ad as friendly obstructions.
     */
    fun provideFriendlyObstructions(): List<FriendlyObstruction>

    /**
     * Links the skin to the given [PlayerManager].
     */
    fun bindWith(playerManager: PlayerManager)

    /**
     * Notify the state machine of the player manager that a control is clicked.
     */
    fun notifyControlClicked(playerManager: PlayerManager?, control: Control) {
        // Does nothing when the player manager or its state machine is null, so a skin that is not
        // yet bound drops the click.
        playerManager?.stateMachine?.onControlClicked(control)
    }

}
