/*
 * Holds optional metadata for a media source and turns it into a nested map. Each part that is
 * present is turned into its own map and stored under a fixed key.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource.types

import androidx.annotation.Keep
import java.io.Serializable
import nl.garnolin.mcdpg.amalia.core.core.model.AdResponse
import nl.garnolin.mcdpg.amalia.core.core.model.Clip
import nl.garnolin.mcdpg.amalia.core.core.model.Emittable
import nl.garnolin.mcdpg.amalia.core.core.model.MyChannelsPodcastEpisode
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations

@Keep
data class MediaSourceExtra(
    var productionInfo: ProductionInfo? = null,
    var adResponse: AdResponse? = null,
    var clip: Clip? = null,
    var podcastEpisode: MyChannelsPodcastEpisode? = null,
    var recommendations: Recommendations? = null,
) : Serializable, Emittable {

    /**
     * Parts that are absent add no key at all, not a null value. So an extra with every field null
     * yields an empty map.
     */
    override fun toMap(): HashMap<String, Any?> {
        val map = hashMapOf<String, Any?>()

        productionInfo?.let { map[KEY_PRODUCTION_INFO] = it.toMap() }
        // Only the ad response's result is emitted, under the "adTag" key. An ad response whose
        // result is null adds nothing.
        adResponse?.result?.let { map[KEY_AD_TAG] = it.toMap() }
        clip?.let { map[KEY_OMNY_CLIP] = it.toMap() }
        podcastEpisode?.let { map[KEY_PODCAST_EPISODE] = it.toMap() }
        recommendations?.let { map[KEY_RECOS] = it.toMap() }

        return map
    }
    companion object {
        const val KEY_PRODUCTION_INFO = "productionInfo" // map
        const val KEY_AD_TAG = "adTag" // Result
        const val KEY_OMNY_CLIP = "omnyClip" // Clip
        const val KEY_RECOS = "recommendations" // Recommendation Items
        const val KEY_PODCAST_EPISODE = "podcastEpisode" // Podcast episode
    }
}
