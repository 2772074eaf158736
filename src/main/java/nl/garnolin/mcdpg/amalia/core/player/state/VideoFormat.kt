/*
 * Holds a video's pixel width and height, defaulting to 1280 by 720, and derives both aspect
 * ratios from them. Equality and hashing use only width and height.
 */
package nl.garnolin.mcdpg.amalia.core.player.state

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

class VideoFormat(var width: Int = DEFAULT_WIDTH, var height: Int = DEFAULT_HEIGHT) : Emittable {

    /**
     * Height over width: the default 1280x720 gives 0.5625, while widthAspectRatio gives about
     * 1.778.
     */
    val heightAspectRatio: Float
        get() = height * 1.0f / width * 1.0f

    val widthAspectRatio: Float
        get() = width * 1.0f / height * 1.0f

    override fun equals(other: Any?): Boolean {
        if (javaClass != other?.javaClass) return false
        other as VideoFormat
        if (width != other.width) return false
        return height == other.height
    }

    /**
     * The default 1280x720 hashes to 1280 * 31 + 720 = 40400.
     */
    override fun hashCode(): Int {
        return width * 31 + height
    }

    override fun toMap(): HashMap<String, Any> = hashMapOf(
        "width" to width,
        "height" to height,
        "heightAspectRatio" to heightAspectRatio,
        "widthAspectRatio" to widthAspectRatio
    )

    override fun toString(): String = "VideoFormat(width=$width, height=$height)"

    companion object {
        private const val DEFAULT_WIDTH = 1280
        private const val DEFAULT_HEIGHT = 720
    }
}
