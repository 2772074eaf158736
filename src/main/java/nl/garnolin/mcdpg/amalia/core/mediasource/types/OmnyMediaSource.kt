/*
 * Describes an Omny audio clip identified by organisation and clip ids. Title, subtitle and image
 * come from the clip in extra, while the ids come from the object's own fields, so they are known
 * before any metadata arrives.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource.types

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.model.NetworkState

data class OmnyMediaSource(
    var clipId: String,
    var organisationId: String = MCDPGConfiguration.omnyOrganisationId,
) : AudioMediaSource(TYPE) {

    var fetchState: NetworkState = NetworkState.Idle

    override fun isMetaDataAvailable(): Boolean {
        return extra?.clip != null
    }
    override fun getSubtitle(): String? {
        return extra?.clip?.subtitle
    }
    override fun getImageUrl(): String? = extra?.clip?.imageUrl
    override fun getTitle(): String? = extra?.clip?.title
    override fun getOmnyClipId(): String = clipId
    override fun getOmnyOrgId(): String = organisationId

    /**
     * Includes the organisation, so the same clipId under two organisations gives different
     * identifiers, e.g. "rn:omny:org1:c1".
     */
    override val uniqueIdentifier: String
        get() = "rn:$TYPE:$organisationId:$clipId"

    override fun toMap(): HashMap<String, Any?> {
        val map = super.toMap()
        map[KEY_CLIP_ID] = clipId
        map[KEY_ORGANISATION_ID] = organisationId
        map[KEY_FETCH_STATE] = fetchState.toMap()

        return map
    }

    companion object {
        const val TYPE = "omny"
        const val KEY_CLIP_ID = "clipId"
        /**
         * The map key is spelled "organizationId", while the field is organisationId.
         */
        const val KEY_ORGANISATION_ID = "organizationId"
        const val KEY_FETCH_STATE = "fetchState"
    }
}
