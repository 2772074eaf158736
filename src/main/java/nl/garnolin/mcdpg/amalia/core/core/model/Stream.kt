/*
 * Describes one stream by type, URL and quality. It is serializable and, as an Emittable, can be
 * turned into a map keyed by its property names.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import androidx.annotation.Keep
import java.io.Serializable
import java.util.HashMap

@Keep
data class Stream(
    var type: String = "undefined",
    var url: String = "",
    var quality: String = ""
) : Serializable, Emittable {
    /**
     * The type and quality fields are plain strings, so nothing here limits them to these
     * constants.
     */
    companion object {
        const val TYPE_PROGRESSIVE = "progressive"
        const val TYPE_ADAPTIVE = "adaptive"
        const val QUALITY_AUTO = "auto"
        const val QUALITY_1080P = "1080p"
        const val QUALITY_720P = "720p"
        const val QUALITY_540P = "540p"
        const val QUALITY_480P = "480p"
        const val QUALITY_360P = "360p"
        private const val QUALITY_POSTFIX = "p"
    }

    /**
     * Builds a new map on each call, so later changes to the var fields do not reach a map made
     * earlier.
     */
    override fun toMap(): HashMap<String, Any> = hashMapOf(
        "type" to type,
        "url" to url,
        "quality" to quality
    )
}
