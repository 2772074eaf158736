package app.ads.sizing

class AdSize2(
    /**
     * Retrieve the width of an [AdSize2].
     *
     * @return The width of an [AdSize2].
     */
    val width: Int,
    /**
     * Retrieve the height of an [AdSize2].
     *
     * @return The height of an [AdSize2].
     */
    val height: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two sizes are equal when width and height match, whatever their instances.
        if (other !is AdSize2) return false

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    /**
     * Equal sizes hash alike, for example width 2 and height 3 give 2 * 31 + 3 = 65.
     */
    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }
}
