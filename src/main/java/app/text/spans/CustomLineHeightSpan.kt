/*
 * Forces each line to a fixed pixel height by rescaling ascent and descent while keeping their
 * ratio.
 */
package app.text.spans

import android.graphics.Paint
import android.text.style.LineHeightSpan
import kotlin.math.ceil

class CustomLineHeightSpan(private val height: Int) : LineHeightSpan {
    override fun chooseHeight(text: CharSequence, start: Int, end: Int, top: Int, bottom: Int, fontMetricsInt: Paint.FontMetricsInt) {
        val fontDimensions = (fontMetricsInt.descent - fontMetricsInt.ascent)
        if (fontDimensions <= 0) return

        // Example: ascent -16, descent 4 and height 30 give descent ceil(4 × 1.5) = 6 and ascent
        // -24, a line exactly 30 tall.
        val descent = ceil(fontMetricsInt.descent.toDouble() * (height * 1f / fontDimensions)).toInt()

        fontMetricsInt.apply {
            this.descent = descent
            ascent = descent - height
        }
    }
}
