/*
 * Adds a horizontal skew for drawing and measuring, so nested spans combine their skews.
 */
package app.text.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

public open class TextSkewSpan(private val skew: Float) : MetricAffectingSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.textSkewX += skew
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.textSkewX += skew
    }
}
