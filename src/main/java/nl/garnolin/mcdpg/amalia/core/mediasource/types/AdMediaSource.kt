package nl.garnolin.mcdpg.amalia.core.mediasource.types

import nl.garnolin.mcdpg.amalia.core.core.model.Ad

/**
 * A source that only plays an ad, from the given ad tag.
 */
class AdMediaSource : VideoMediaSource(TYPE) {
    var adTag: Ad? = null

    override val uniqueIdentifier: String
        get() = "rn:$TYPE:${adTag?.url()}"

    override fun toMap(): HashMap<String, Any?> = super.toMap().apply {
        this[KEY_AD_TAG] = adTag?.toMap()
    }

    companion object {
        const val TYPE = "ad"
        const val KEY_AD_TAG = "adTag"
    }
}
