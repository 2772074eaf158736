/*
 * Wraps a video ExoPlayer PlaybackException as a fatal AmaliaException with code -700. Its toMap
 * adds the playback message under "exoException" and a nested player-error map under
 * "playerError".
 */
package nl.garnolin.mcdpg.amalia.core.exception

import com.google.android.exoplayer2.PlaybackException
import nl.garnolin.mcdpg.amalia.core.ext.toPlayerError

/**
 * Exception when the Video ExoPlayer throws a PlaybackException
 */
class AmaliaVideoExoException(
    private val playbackException: PlaybackException,
) : AmaliaException(
    exceptionName = "AmaliaVideoExoException",
    errorCode = ERROR_CODE_VIDEO_EXOPLAYER,
    isFatal = true,
) {
    override fun toMap(): HashMap<String, @JvmSuppressWildcards Any> {
        val map = super.toMap()
        map["exoException"] = playbackException.localizedMessage
        map["playerError"] = playbackException.toPlayerError().toMap()
        return map
    }
}
