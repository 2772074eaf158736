package nl.garnolin.mcdpg.amalia.core.player.state

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

/**
 * Playback progress of the content ("Content") or of an ad ("Ad"). Times are in milliseconds;
 * progress and bufferedProgress are fractions of the duration.
 */
class Progress : Emittable {
    var type: String = ""
    var position: Long = 0
    var duration: Long = 0
    var progress: Float = 0f
    var bufferedProgress: Float = 0f

    val remaining: Long
        get() = duration - position

    val positionInSeconds: Int
        get() = (position / MILLIS_PER_SECOND).toInt()

    /**
     * The position in whole periods of ten seconds: 25 s gives 2.
     */
    val positionInTenthSeconds: Int
        get() = positionInSeconds / TEN

    /**
     * The played part in whole tenths: 0.25 gives 2, a NaN progress 0.
     */
    val tenthPercentPlayback: Int
        get() = if (progress.isNaN()) 0 else (progress * TEN).toInt()

    override fun toMap(): HashMap<String, Any?> = hashMapOf(
        "type" to type,
        "position" to position,
        "duration" to duration,
        "progress" to progress,
        "bufferedProgress" to bufferedProgress,
    )

    override fun toString(): String =
        "Progress(type=$type, position=$position, duration=$duration, progress=$progress, bufferedProgress=$bufferedProgress)"

    private companion object {
        const val MILLIS_PER_SECOND = 1000
        const val TEN = 10
    }
}
