/*
 * Applies a font-feature settings string for measuring as well as drawing, so widths match the
 * drawn glyphs.
 */
package app.text.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class FontFeatureSpan(private val fontFeatureSettings: String) : MetricAffectingSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.fontFeatureSettings = fontFeatureSettings
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.fontFeatureSettings = fontFeatureSettings
    }
}
