/*
 * Moves text vertically by scale times the font ascent, for both drawing and measuring.
 */
package app.text.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import kotlin.math.ceil

open class BaselineShiftSpan(private val scale: Float) : MetricAffectingSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        // Ascent is negative, so a positive scale raises text: an ascent of -20 with scale 0.5
        // adds -10.
        textPaint.baselineShift += ceil(textPaint.ascent() * scale).toInt()
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift += ceil(textPaint.ascent() * scale).toInt()
    }
}
