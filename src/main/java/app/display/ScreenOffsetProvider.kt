package app.display

import android.content.Context

/**
 *  Reusable logic for calculating a vertical pixel offset based on height and dp
 */
interface ScreenOffsetProvider {
    /**
     * Result is in pixels; dp is density-independent, while screenHeightPx is already in pixels.
     */
    fun computeOffset(context: Context, dp: Int, screenHeightPx: Int?): Int
}
