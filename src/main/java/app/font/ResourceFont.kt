/*
 * Names a font resource by id together with its weight and style, and compares by value over all
 * three fields.
 */
package app.font

class ResourceFont(
    val resId: Int,
    override val weight: FontWeight,
    override val style: FontStyles
) : FontSpec {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceFont) return false

        if (resId != other.resId) return false
        if (weight != other.weight) return false
        if (style != other.style) return false

        return true
    }

    /**
     * Combines the fields with multiplier 31, wrapping on Int overflow: resId 5 with weight and
     * style hashes 2 and 3 gives (5*31+2)*31+3 = 4870.
     */
    override fun hashCode(): Int {
        var result = resId
        result = 31 * result + weight.hashCode()
        result = 31 * result + style.hashCode()
        return result
    }

    override fun toString(): String =
        "ResourceFont(resId=$resId, weight=$weight, style=$style)"
}
