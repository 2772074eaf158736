/*
 * Identifies a user by id, type and access level, with level defaulting to "free".
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import androidx.annotation.Keep
import java.io.Serializable
import java.util.HashMap

@Keep
data class User(
    var id: String = "",
    var type: String = "",
    var level: String = "free"
) : Emittable, Serializable {
    /**
     * The map keys match the property names.
     */
    override fun toMap(): HashMap<String, Any> = hashMapOf(
        "id" to id,
        "type" to type,
        "level" to level
    )
}
