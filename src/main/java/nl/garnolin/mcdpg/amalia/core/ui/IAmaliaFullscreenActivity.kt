/*
 * Holds shared constants, namely startup-mode values, argument keys, a 3000 ms default hide delay
 * and a play/pause scale factor; the interface declares no members to implement.
 */
package nl.garnolin.mcdpg.amalia.core.ui

interface IAmaliaFullscreenActivity {
    companion object {
        const val STARTUP_MODE_FROM_INLINE = "STARTUP_MODE_FROM_CONTROLS"
        const val STARTUP_MODE_FROM_PIP = "STARTUP_MODE_FROM_PIP"
        const val STARTUP_MODE_FROM_BRIDGE = "STARTUP_MODE_FROM_BRIDGE"
        const val NONE = "none"

        const val DEFAULT_HIDE_DELAY = 3000L

        const val EMBED_SKIN_PLAY_PAUSE_SCALE = 1.56f

        const val ARG_MEDIASOURCE = "ARG_MEDIASOURCE"
        const val ARG_STARTUP_MODE = "ARG_STARTUP_MODE"
        const val ARG_PLAYER_KEY = "ARG_PLAYER_KEY"
    }
}
