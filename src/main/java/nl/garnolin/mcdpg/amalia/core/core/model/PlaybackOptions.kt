/*
 * Holds playback flags and a brand name. Most flags are nullable so that unset differs from false.
 * The options can be rendered as a map, a readable string or a compact code.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class PlaybackOptions(): Serializable, Emittable {

    var autoPlay: Boolean? = null
    var autoMute: Boolean? = null
    var singlePlay: Boolean? = null
    var sticky: Boolean? = null
    var pip: Boolean? = null
    var brand: String = "default"
    var persistentPosition: Boolean? = false

    override fun toMap(): HashMap<String, Any?> {
        return hashMapOf(
            "autoPlay" to autoPlay,
            "autoMute" to autoMute,
            "singlePlay" to singlePlay,
            "sticky" to sticky,
            "pip" to pip,
            "brand" to brand,
            "persistentPosition" to persistentPosition,
        )
    }

    /**
     * Unlike toMap, this leaves out persistentPosition.
     */
    override fun toString(): String {
        return "PlaybackOptions(autoplay=$autoPlay, automute=$autoMute, singleplay=$singlePlay, sticky=$sticky, pip=$pip, brand='$brand')"
    }

    /**
     * Writes one letter per flag: T for true, F for false and U for null. The order is autoplay,
     * automute, single play, pip, sticky (pip comes before sticky), then an underscore and the
     * brand. persistentPosition is not encoded. Example: autoPlay true, autoMute false, the rest
     * null and the default brand give TFUUU_default.
     */
    fun toTufTuf(): String {
        var result = ""

        // autoplay
        if (autoPlay == true) { result += "T" } else if (autoPlay == false) { result += "F" } else { result += "U" }

        // automute
        if (autoMute == true) { result += "T" } else if (autoMute == false) { result += "F" } else { result += "U" }

        // single play
        if (singlePlay == true) { result += "T" } else if (singlePlay == false) { result += "F" } else { result += "U" }

        // pip
        if (pip == true) { result += "T" } else if (pip == false) { result += "F" } else { result += "U" }

        // sticky
        if (sticky == true) { result += "T" } else if (sticky == false) { result += "F" } else { result += "U" }

        return "${result}_${brand}"
    }
}
