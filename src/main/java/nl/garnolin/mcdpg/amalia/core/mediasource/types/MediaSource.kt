package nl.garnolin.mcdpg.amalia.core.mediasource.types

import java.io.Serializable
import nl.garnolin.mcdpg.amalia.core.core.model.Emittable
import nl.garnolin.mcdpg.amalia.core.core.model.PlaybackOptions
import nl.garnolin.mcdpg.amalia.core.mediasource.types.contentype.ContentType
import nl.garnolin.mcdpg.amalia.playerusecase.PlayerUsecase

/**
 * Base of every source the player can load. Serializable, so a source can travel in an Intent.
 * @param type The source type, e.g. "url" or "mc".
 * @param contentType Whether the source is video or audio.
 */
abstract class MediaSource(val type: String, val contentType: ContentType) : Serializable, Emittable {

    /**
     * Identifies the content; also used as the player key.
     */
    open val uniqueIdentifier: String
        get() = "rn:$type"

    /**
     * Metadata fetched for this source, null until something was fetched.
     */
    var extra: MediaSourceExtra? = null

    /**
     * Whether HLS may be prepared without loading chunks; a retry in safe mode clears it.
     */
    var chunkless: Boolean = true

    var playbackOptions: PlaybackOptions = PlaybackOptions()

    var usecase: PlayerUsecase? = null

    var controlOptions: ControlOptions = ControlOptions()

    /**
     * Applies block to extra, creating it first when there is none.
     */
    fun updateExtra(block: (MediaSourceExtra) -> Unit) {
        block(extra ?: MediaSourceExtra().also { extra = it })
    }

    override fun toMap(): HashMap<String, Any?> = hashMapOf(
        KEY_TYPE to type,
        KEY_CONTENT_TYPE to contentType.toMap(),
        KEY_PLAYBACK_OPTIONS to playbackOptions.toMap(),
        KEY_USECASE to usecase?.toMap(),
    )

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_CONTENT_TYPE = "contentType"
        const val KEY_PLAYBACK_OPTIONS = "playbackOptions"
        const val KEY_USECASE = "usecase"
    }
}

