/*
 * A serializable click-out record with a title, a URL and an offset in milliseconds; toMap exposes
 * it keyed by the property names.
 */
package nl.garnolin.mcdpg.amalia.model

import hm.q_2

import im.n0_2

import java.io.Serializable

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

data class Clickout(
    var title: String = "",
    var url: String = "",
    var timeOffsetMs: Long = 0,
) : Serializable, Emittable {
    override fun toMap(): HashMap<String, Any?> = n0_2.j(
        q_2.a("title", title),
        q_2.a("url", url),
        q_2.a("timeOffsetMs", timeOffsetMs)
    )
}
