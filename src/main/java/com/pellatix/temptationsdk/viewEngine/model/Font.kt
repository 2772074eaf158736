/*
 * Holds per-platform font settings as nullable strings and can merge another Font over them, where
 * only that Font's non-null fields replace the current ones.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Font(var androidFont: String?,
                         var androidFontStyle: String?,
                         var iosFont : String?)
{
    /**
     * Example: (a, b, c) merged with (null, x, null) gives (a, x, c); copy returns a new instance
     * and the receiver is left unchanged.
     */
    fun overrideNonNullParams(font : Font): Font {
        val newFont = this.copy(
            androidFont = font.androidFont ?: androidFont,
            androidFontStyle = font.androidFontStyle ?: androidFontStyle,
            iosFont = font.iosFont ?: iosFont)
        return newFont
    }
}
