package nl.garnolin.mcdpg.amalia.core.core.model

import java.io.Serializable

/**
 * A control of the player UI, told apart by its type (see ControlsClickListener).
 */
class Control : Serializable, Emittable {
    var type: String = ""

    override fun toMap(): HashMap<String, Any?> = hashMapOf("type" to type)

    override fun toString(): String = "Control(type='$type')"
}
