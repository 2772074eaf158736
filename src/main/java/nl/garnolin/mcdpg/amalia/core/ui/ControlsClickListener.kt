/*
 * Declares the callback that reports which player control was clicked, plus shared Control
 * instances, one per control kind, each told apart only by its type string. These are single
 * companion vals, so every caller receives the same mutable object, and a change to one of its
 * fields is seen by every sender and listener. Handlers can match on the type string or compare by
 * reference to these constants.
 */
package nl.garnolin.mcdpg.amalia.core.ui

import nl.garnolin.mcdpg.amalia.core.core.model.Control

interface ControlsClickListener {
    /**
     * Receives one of the constants below or any other Control; here only its type field is set.
     */
    fun onControlClicked(control: Control)

    companion object {
        val CONTROL_PLAY = Control().apply {
            type = "CONTROL_PLAY"
        }

        val CONTROL_PAUSE = Control().apply {
            type = "CONTROL_PAUSE"
        }

        val CONTROL_STOP = Control().apply {
            type = "CONTROL_STOP"
        }

        val CONTROL_FULLSCREEN_ENTER = Control().apply {
            type = "CONTROL_FULLSCREEN_ENTER"
        }

        val CONTROL_FULLSCREEN_EXIT = Control().apply {
            type = "CONTROL_FULLSCREEN_EXIT"
        }

        val CONTROL_VOLUME_ON = Control().apply {
            type = "CONTROL_VOLUME_ON"
        }

        // A separate volume-on variant with its own type string, distinct from CONTROL_VOLUME_ON.
        val CONTROL_VOLUME_ON_ALT = Control().apply {
            type = "CONTROL_VOLUME_ON_ALT"
        }

        val CONTROL_VOLUME_OFF = Control().apply {
            type = "CONTROL_VOLUME_OFF"
        }

        val CONTROL_REPLAY = Control().apply {
            type = "CONTROL_REPLAY"
        }

        val CONTROL_SEEK_RELEASE = Control().apply {
            type = "CONTROL_SEEK_RELEASE"
        }

        val CONTROL_SEEK_START = Control().apply {
            type = "CONTROL_SEEK_START"
        }

        val CONTROL_REWIND = Control().apply {
            type = "CONTROL_REWIND"
        }

        // The NOTIFICATION entries form their own group, with play, pause, rewind and forward
        // types apart from the plain player controls.
        val CONTROL_NOTIFICATION_DISMISS = Control().apply {
            type = "CONTROL_NOTIFICATION_DISMISS"
        }

        val CONTROL_NOTIFICATION_REWIND = Control().apply {
            type = "CONTROL_NOTIFICATION_REWIND"
        }

        val CONTROL_NOTIFICATION_FORWARD = Control().apply {
            type = "CONTROL_NOTIFICATION_FORWARD"
        }

        val CONTROL_NOTIFICATION_PLAY = Control().apply {
            type = "CONTROL_NOTIFICATION_PLAY"
        }

        val CONTROL_NOTIFICATION_PAUSE = Control().apply {
            type = "CONTROL_NOTIFICATION_PAUSE"
        }

        val CONTROL_NOTIFICATION_CONTAINER = Control().apply {
            type = "CONTROL_NOTIFICATION_CONTAINER"
        }

        val CONTROL_CLOSE_PLAYER = Control().apply {
            type = "CONTROL_CLOSE_PLAYER"
        }
    }
}
