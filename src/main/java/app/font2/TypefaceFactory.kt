/*
 * Derives a typeface from a base one with a given weight and italic flag.
 */
package app.font2

import android.graphics.Typeface

object TypefaceFactory {

    fun createTypeface(typeface: Typeface, finalFontWeight: Int, finalFontStyle: Boolean): Typeface {
        return Typeface.create(typeface, finalFontWeight, finalFontStyle)
    }
}
