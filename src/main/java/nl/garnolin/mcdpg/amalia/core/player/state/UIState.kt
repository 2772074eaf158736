/*
 * Holds four presentation flags for the player: fullscreen, picture-in-picture, controls visible
 * and live. Equality and hashing cover exactly these flags, which StateReducer.updateUiState
 * relies on to skip unchanged updates.
 */
package nl.garnolin.mcdpg.amalia.core.player.state

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

class UIState : Emittable {
    var isFullscreen: Boolean = false
    var isPip: Boolean = false
    var isControlsVisible: Boolean = false
    var isLive: Boolean = false

    /**
     * Overwrites all four flags in place; StateReducer uses it to fill a separate instance before
     * applying an update.
     */
    fun copy(from: UIState) {
        isFullscreen = from.isFullscreen
        isPip = from.isPip
        isControlsVisible = from.isControlsVisible
        isLive = from.isLive
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UIState
        if (isFullscreen != other.isFullscreen) return false
        if (isPip != other.isPip) return false
        if (isControlsVisible != other.isControlsVisible) return false
        return isLive == other.isLive
    }

    override fun hashCode(): Int {
        // Boolean hashCode is 1231 for true and 1237 for false, and with the 31 multiplier each of
        // the 16 flag combinations gets a distinct value.
        var result = isFullscreen.hashCode()
        result = 31 * result + isPip.hashCode()
        result = 31 * result + isControlsVisible.hashCode()
        result = 31 * result + isLive.hashCode()
        return result
    }

    override fun toMap(): HashMap<String, Any> = hashMapOf(
        "isFullscreen" to isFullscreen,
        "isPip" to isPip,
        "isControlsVisible" to isControlsVisible,
        "isLive" to isLive
    )

    override fun toString(): String =
        "UIState(isFullscreen=$isFullscreen, isPip=$isPip, isControlsVisible=$isControlsVisible, islive: $isLive)"
}
