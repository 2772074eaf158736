/*
 * Holds a podcast show's title, description and image and turns them into a map for emission.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import androidx.annotation.Keep
import java.io.Serializable
import java.util.UUID

@Keep
data class MyChannelsPodcastShow(
    var description: String? = "",
    var image: Image? = null,
    var title: String? = "",
): IEntity, Serializable, Emittable {
    /**
     * A null title yields a fresh random UUID, so the key then differs on every call.
     */
    override fun key(): String? {
        return title ?: UUID.randomUUID().toString()
    }

    override fun toMap(): HashMap<String, Any?> {
        return hashMapOf(
            "title" to title,
            "description" to description,
            "image" to image?.toMap(),
        )
    }
}
