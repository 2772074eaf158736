/*
 * Converts a pixel spacing into Paint's em unit by dividing it by the scaled text size: 2 at size
 * 20 and scale 1 gives 0.1.
 */
package app.text.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class RelativeLetterSpacingSpan(private val emSpacing: Float) : MetricAffectingSpan() {
    override fun updateDrawState(textPaint: TextPaint) = applyLetterSpacing(textPaint)
    override fun updateMeasureState(textPaint: TextPaint) = applyLetterSpacing(textPaint)

    private fun applyLetterSpacing(paint: TextPaint) {
        val pixelTextSizeScaled = paint.textSize * paint.textScaleX
        // A zero size is skipped so nothing is divided by zero, and the previous spacing stays.
        if (pixelTextSizeScaled != 0f) {
            paint.letterSpacing = emSpacing / pixelTextSizeScaled
        }
    }
}
