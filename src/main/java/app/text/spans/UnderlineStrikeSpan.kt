/*
 * Turns underline and strike-through on or off. As a CharacterStyle it changes only drawing, never
 * text measurement.
 */
package app.text.spans

import android.text.TextPaint
import android.text.style.CharacterStyle

class UnderlineStrikeSpan(
    private val underline: Boolean,
    private val strikeThrough: Boolean,
) : CharacterStyle() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = underline
        textPaint.isStrikeThruText = strikeThrough
    }
}
