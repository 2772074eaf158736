/*
 * Holds one podcast episode's data, with a default for every field, and turns it into a
 * string-keyed map for emission. The nested image, options and show are converted through their
 * own toMap, so their maps end up nested inside this one.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MyChannelsPodcastEpisode(
    var audioUrl: String = "",
    var chapters: List<Chapter> = emptyList(),
    var description: String = "",
    var durationMs: Long = 0,
    var episode: Int = 0,
    var episodeType: String = "",
    var id: String = "",
    var image: Image? = null,
    var imageUrl: String = "",
    var omnyStudioClipId: String = "",
    var organisationId: String = "",
    var options: PlaybackOptions = PlaybackOptions(),
    var publicationTimeStampMs: Long = 0,
    var season: Int = 0,
    var title: String = "",
    var type: String = "",
    var show: MyChannelsPodcastShow? = null
): IEntity, Serializable, Emittable {
    /**
     * The key is the clip id, not the id field.
     */
    override fun key(): String? {
        return omnyStudioClipId
    }

    /**
     * Chapters are not put into the map. A null image or show becomes a null value under its key.
     */
    override fun toMap(): HashMap<String, Any?> {
        return hashMapOf(
            "audioUrl" to audioUrl,
            "description" to description,
            "durationMs" to durationMs,
            "episode" to episode,
            "episodeType" to episodeType,
            "id" to id,
            "image" to image?.toMap(),
            "imageUrl" to imageUrl,
            "omnyStudioClipId" to omnyStudioClipId,
            "options" to options.toMap(),
            "publicationTimeStampMs" to publicationTimeStampMs,
            "season" to season,
            "title" to title,
            "type" to type,
            "show" to show?.toMap(),
        )
    }
}
