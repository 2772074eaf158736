package nl.garnolin.mcdpg.amalia.core.player.state

import com.google.android.exoplayer2.PlaybackException
import nl.garnolin.mcdpg.amalia.core.exception.PlayerError
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.ext.toPlayerError

/**
 * Classifies the engine's playback errors; the player itself reports them as AmaliaExceptions.
 */
class PlayerErrorReducer(val stateReducer: StateReducer) {

    var lastPlayerError: PlayerError? = null

    fun handlePlayerError(error: PlaybackException) {
        lastPlayerError = error.toPlayerError()
        log(this, "player error: ${lastPlayerError?.toMap()}")
    }
}
