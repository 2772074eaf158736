/*
 * Describes a podcast episode audio source. Its title, subtitle, image and Omny ids all come from
 * the podcast episode held in extra. Until that episode is set, metadata is reported as
 * unavailable, the display getters return null and the Omny id getters return empty strings.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource.types

import nl.garnolin.mcdpg.amalia.core.ext.toHHmSS
import nl.garnolin.mcdpg.amalia.core.ext.toUTCDateTimeString
import nl.garnolin.mcdpg.amalia.model.NetworkState

data class MyChannelsPodcastMediaSource(
    var id: String,
) : AudioMediaSource(TYPE) {

    var fetchState: NetworkState = NetworkState.Idle

    override fun isMetaDataAvailable(): Boolean {
        return extra?.podcastEpisode != null
    }
    override fun getSubtitle(): String? {
         // Joins the formatted duration and the UTC publication time with " | ". Returns null when
         // no episode is present.
         return extra?.podcastEpisode?.run {
            "${durationMs.toHHmSS()} | ${publicationTimeStampMs.toUTCDateTimeString()}"
        }
    }
    override fun getImageUrl(): String? {
        // Falls back to the show's image when the episode has no image or its URL builds to null.
        return extra?.podcastEpisode?.image?.buildUrl() ?:
                extra?.podcastEpisode?.show?.image?.buildUrl()
    }
    override fun getTitle(): String? {
        return extra?.podcastEpisode?.title
    }
    override fun getOmnyClipId(): String {
        return extra?.podcastEpisode?.omnyStudioClipId ?: ""
    }
    override fun getOmnyOrgId(): String {
        return extra?.podcastEpisode?.organisationId ?: ""
    }

    /**
     * For id "42" this gives "rn:podcast:42".
     */
    override val uniqueIdentifier: String
        get() = "rn:$TYPE:$id"

    override fun toMap(): HashMap<String, Any?> {
        val map = super.toMap()
        map[KEY_TYPE] = TYPE
        map[KEY_ID] = id
        map[KEY_FETCH_STATE] = fetchState.toMap()

        return map
    }

    companion object {
        const val TYPE = "podcast"
        const val KEY_TYPE = "type"
        const val KEY_ID = "id"
        const val KEY_FETCH_STATE = "fetchState"
    }
}
