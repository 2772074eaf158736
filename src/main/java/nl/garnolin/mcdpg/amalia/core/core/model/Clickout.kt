/*
 * A titled link tied to a time offset in milliseconds, which can be emitted as a map or reduced to
 * a key string.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import java.io.Serializable

data class Clickout(
    var title: String = "",
    var url: String = "",
    var timeOffsetMs: Long = 0
) : Serializable, Emittable {

    /**
     * For title "Intro", url "u" and offset 500 this gives "Intro:u:500".
     */
    fun toHash(): String = "$title:$url:$timeOffsetMs"

    override fun toMap(): HashMap<String, Any?> {
        return hashMapOf(
            "title" to title,
            "url" to url,
            "timeOffsetMs" to timeOffsetMs
        )
    }

}
