/*
 * A FontFamily passing false whose equals, hashCode and toString depend only on typeface; these
 * throw while typeface is unset, except equals on the same instance.
 */
package app.font

class LoadedFontFamily protected constructor() : FontFamily(false) {

    lateinit var typeface: LoadedTypeface

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadedFontFamily) return false

        if (typeface != other.typeface) return false

        return true
    }

    override fun hashCode(): Int = typeface.hashCode()

    override fun toString(): String = "LoadedFontFamily(typeface=$typeface)"
}
