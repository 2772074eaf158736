/*
 * Offsets a dp-sized height by half its difference from the display height.
 */
package app.display

import android.content.Context

object DisplayOffsetCalculator : ScreenOffsetProvider {
    override fun computeOffset(context: Context, dp: Int, screenHeightPx: Int?): Int {
        val sidePx = context.resources.displayMetrics.heightPixels
        val px = dp * context.resources.displayMetrics.density
        // With density 2 and dp 500, px is 1000, and on a 1600px display diff is -300. A
        // screenHeightPx of 800 then gives 500.
        val diff = (px - sidePx) / 2f
        val offset = (screenHeightPx ?: 0) + diff
        return offset.toInt()
    }
}
