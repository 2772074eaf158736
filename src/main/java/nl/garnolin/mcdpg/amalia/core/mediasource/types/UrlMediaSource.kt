package nl.garnolin.mcdpg.amalia.core.mediasource.types

import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.core.model.Image

/**
 * Represents an URL content type.
 * @param contentUri The uri of the content.
 * @param adTag Specifies if an ad should be played.
 * @param isLive Set whether this source is a live stream.
 * @param thumbnail The url to a thumbnail image.
 * @param thumbnailImage An Amalia [Image] that contains information about the related thumbnail.
 * @param duration The duration of the content in milliseconds, -1 by default.
 */
data class UrlMediaSource(
    var contentUri: String = "",
    var adTag: Ad? = null,
    var isLive: Boolean = false,
    var thumbnail: String? = null,
    var thumbnailImage: Image? = null,
    var duration: Long = -1L
) : VideoMediaSource(TYPE) {

    /**
     * Only contentUri forms the identifier, so sources with the same URI share it even if their
     * ad, live flag, thumbnail or duration differ.
     */
    override val uniqueIdentifier: String
        get() = "rn:url:$contentUri"

    override fun toMap(): HashMap<String, Any?> {
        // Every key is written even when its value is null. Duration is emitted as -1 when no
        // duration was set.
        return super.toMap().apply {
            this[KEY_CONTENT_URI] = contentUri
            this[KEY_AD_TAG] = adTag?.toMap()
            this[KEY_IS_LIVE] = isLive
            this[KEY_THUMBNAIL_URL] = thumbnail
            this[KEY_DURATION] = duration
            this[KEY_THUMBNAIL_IMAGE] = thumbnailImage?.toMap()
        }
    }

    companion object {
        const val TYPE = "url"
        const val KEY_CONTENT_URI = "contentUri"
        const val KEY_AD_TAG = "adTag"
        const val KEY_IS_LIVE = "isLive"
        /**
         * The thumbnail property is emitted under "thumbnailUrl", not under its own name, so
         * readers of the map must use this key.
         */
        const val KEY_THUMBNAIL_URL = "thumbnailUrl"
        const val KEY_DURATION = "duration"
        const val KEY_THUMBNAIL_IMAGE = "thumbnailImage"
    }
}
