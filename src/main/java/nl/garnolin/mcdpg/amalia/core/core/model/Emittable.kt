package nl.garnolin.mcdpg.amalia.core.core.model

/**
 * A value that can be sent to React Native or a tracker as a map.
 */
interface Emittable {
    fun toMap(): Map<String, Any?>
}
