/*
 * Describes a video source identified by an mc id, along with its fetch state, user and embed
 * type. These are written on top of the parent's map.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource.types

import nl.garnolin.mcdpg.amalia.core.core.model.User
import nl.garnolin.mcdpg.amalia.model.NetworkState

data class MyChannelsMediaSource(
    var mcId: String = "",
    var fetchState: NetworkState = NetworkState.Idle,
    var user: User? = null,
    var embedType : String = EMBED_TYPE_VIDEO,
) : VideoMediaSource(TYPE) {
    /**
     * For mcId "123" this gives "rn:mc:123". An empty mcId yields "rn:mc:".
     */
    override val uniqueIdentifier: String
        get() = "rn:$TYPE:$mcId"

    override fun toMap(): HashMap<String, Any?> {
        val map = super.toMap()
        map[KEY_MC_ID] = mcId
        map[INTERNAL_KEY_STATE] = fetchState.toMap()
        // Unlike MediaSourceExtra's own map, a null extra or user is written here as an explicit
        // null entry.
        map[KEY_EXTRA] = extra?.toMap()
        map[KEY_EMBED_TYPE] = embedType
        map[KEY_USER] = user?.toMap()
        return map
    }

    /**
     * Drops the fetched extra and sets the state back to Idle. The mcId, user and embed type are
     * kept.
     */
    fun reset() {
        extra = null
        fetchState = NetworkState.Idle
    }

    companion object {
        const val EMBED_TYPE_VIDEO = "video"
        const val EMBED_TYPE_FOX = "fox-sports-video"
        const val DEFAULT_BRAND = "ad"

        const val TYPE = "mc"

        const val INTERNAL_KEY_STATE = "_internal_state"
        const val KEY_USER = "user"
        const val KEY_EXTRA = "extra"
        const val KEY_MC_ID = "mcId"
        const val KEY_AD_TAG_OPTIONS = "adTagOptions"
        const val KEY_BRAND = "brand"
        const val KEY_EMBED_TYPE = "embedType"
    }
}
