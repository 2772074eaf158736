package nl.garnolin.mcdpg.amalia.core.mediasource.types

import java.io.Serializable

/**
 * Which controls and features the player offers for a source.
 */
class ControlOptions : Serializable {
    /**
     * When set, playback goes on in a foreground service with a media notification.
     */
    var backgroundPlayback: Boolean = false
    var recommendationsEnabled: Boolean = true
    var pipEnabled: Boolean = true
    var fullscreenEnabled: Boolean = true
    var playPauseEnabled: Boolean = true
}
