package nl.garnolin.mcdpg.amalia.core.mediasource.types

import nl.garnolin.mcdpg.amalia.core.mediasource.types.contentype.Audio

/**
 * Base of the audio (podcast) sources; their metadata comes from a fetch.
 */
abstract class AudioMediaSource(type: String) : MediaSource(type, Audio()) {
    abstract fun isMetaDataAvailable(): Boolean
    abstract fun getSubtitle(): String?
    abstract fun getImageUrl(): String?
    abstract fun getTitle(): String?
    abstract fun getOmnyClipId(): String
    abstract fun getOmnyOrgId(): String
}
