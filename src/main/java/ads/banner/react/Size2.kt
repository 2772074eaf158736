/*
 * Holds an immutable width and height, and compares two sizes by their values.
 */
package ads.banner.react

class Size2(val width: Int, val height: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size2) return false

        if (this.width != other.width) return false
        if (this.height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both fields with the factor 31. For example, Size2(2, 3) hashes to 31 * 2 + 3 =
        // 65.
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    /**
     * The text uses the name "Size", not "Size2".
     */
    override fun toString(): String = "Size(width=$width, height=$height)"
}
