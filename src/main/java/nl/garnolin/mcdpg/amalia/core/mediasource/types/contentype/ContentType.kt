package nl.garnolin.mcdpg.amalia.core.mediasource.types.contentype

import java.io.Serializable
import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

/**
 * Class that describes the kind of content.
 */
interface ContentType : Emittable, Serializable {
    val type: String

    /**
     * The map holds only the type; implementations with more fields must override this.
     */
    override fun toMap(): HashMap<String, Any?> = hashMapOf("type" to type)
}
