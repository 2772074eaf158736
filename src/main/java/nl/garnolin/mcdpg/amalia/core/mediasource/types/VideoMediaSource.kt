package nl.garnolin.mcdpg.amalia.core.mediasource.types

import androidx.annotation.Keep
import nl.garnolin.mcdpg.amalia.core.mediasource.types.contentype.Video

/**
 * Base content source
 * @param type Can used for setting a custom type.
 */
@Keep
open class VideoMediaSource(type: String = "undefined") : MediaSource(type, Video())
