/*
 * Converts between dp and px for a given Context, with nullable, Int and Double variants.
 */
package ads.banner.react

import android.content.Context

interface DimensionConverter {
    /**
     * A null dp stays null.
     */
    fun dpToPx(context: Context, dp: Int?): Int?
    fun pxToDp(context: Context, px: Int): Int
    fun dpToPx(context: Context, dp: Double): Int
    fun dpToPx(context: Context, dp: Int): Int
}
