/*
 * Turns an integer direction code from 0 to 5 into an Android TextDirectionHeuristics constant for
 * ElidedTextLayout; any other code gives first-strong LTR, the same result as code 2.
 */
package app.text.layout

import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics

internal object TextDirectionMapper {
    fun toTextDirection(code: Int): TextDirectionHeuristic =
        when (code) {
            0 -> TextDirectionHeuristics.LTR
            1 -> TextDirectionHeuristics.RTL
            2 -> TextDirectionHeuristics.FIRSTSTRONG_LTR
            3 -> TextDirectionHeuristics.FIRSTSTRONG_RTL
            4 -> TextDirectionHeuristics.ANYRTL_LTR
            5 -> TextDirectionHeuristics.LOCALE
            else -> TextDirectionHeuristics.FIRSTSTRONG_LTR
        }
}
