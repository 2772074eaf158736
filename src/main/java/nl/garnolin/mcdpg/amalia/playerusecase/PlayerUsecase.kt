/*
 * Base player use case; its map carries only the type string, which subclasses extend with their
 * own fields.
 */
package nl.garnolin.mcdpg.amalia.playerusecase

import androidx.annotation.Keep

import java.io.Serializable

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

// Kept from obfuscation
@Keep
open class PlayerUsecase(open val type: String) : Serializable, Emittable {
    override fun toMap(): HashMap<String, Any> {
        return hashMapOf("type" to type)
    }
}
