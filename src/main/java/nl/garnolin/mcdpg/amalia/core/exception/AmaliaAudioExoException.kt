/*
 * Wraps an audio ExoPlayer PlaybackException as a fatal AmaliaException with code -10700. Its
 * toMap adds the playback message and a nested player-error map to the base map.
 */
package nl.garnolin.mcdpg.amalia.core.exception

import com.google.android.exoplayer2.PlaybackException
import nl.garnolin.mcdpg.amalia.core.ext.toPlayerError

/**
 * Exception when the Audio ExoPlayer throws a PlaybackException
 */
class AmaliaAudioExoException(
    private val playbackException: PlaybackException,
) : AmaliaException(
    exceptionName = "AmaliaAudioExoException",
    errorCode = ERROR_CODE_AUDIO_EXOPLAYER,
    isFatal = true,
) {
    override fun toMap(): HashMap<String, @JvmSuppressWildcards Any> {
        val map = super.toMap()
        map["exoException"] = playbackException.localizedMessage
        map["playerError"] = playbackException.toPlayerError().toMap()
        return map
    }
}
