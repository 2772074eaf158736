package nl.garnolin.mcdpg.amalia.core.player.state

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

/**
 * The state of the ad player. type names the state; adEvent holds the last IMA event type.
 */
sealed class AdState(val type: String) : Emittable {
    var progress: Progress = Progress().apply { type = "Ad" }
    var isPlaying: Boolean = false
    var isMuted: Boolean = false
    var volume: Float = 1f
    var adEvent: String? = null

    class Idle : AdState("Idle")
    class Fetching : AdState("Fetching")
    class Buffering : AdState("Buffering")
    class Ready : AdState("Ready")
    class Error : AdState("Error")
    class Completed : AdState("Completed")

    /**
     * Copies the fields of this state into target, a state of the same or another type.
     */
    fun <T : AdState> copyInto(target: T): T = target.also {
        it.progress = progress
        it.isPlaying = isPlaying
        it.isMuted = isMuted
        it.volume = volume
        it.adEvent = adEvent
    }

    fun clone(): AdState = copyInto(
        when (this) {
            is Idle -> Idle()
            is Fetching -> Fetching()
            is Buffering -> Buffering()
            is Ready -> Ready()
            is Error -> Error()
            is Completed -> Completed()
        }
    )

    override fun equals(other: Any?): Boolean =
        other is AdState && other.type == type && other.isPlaying == isPlaying && other.isMuted == isMuted &&
            other.volume == volume && other.adEvent == adEvent

    override fun hashCode(): Int = type.hashCode()

    override fun toMap(): HashMap<String, Any?> = hashMapOf(
        "type" to type,
        "progress" to progress.toMap(),
        "isPlaying" to isPlaying,
        "isMuted" to isMuted,
        "volume" to volume,
        "adEvent" to adEvent,
    )

    override fun toString(): String = "AdState.$type(isPlaying=$isPlaying, isMuted=$isMuted, adEvent=$adEvent)"
}
