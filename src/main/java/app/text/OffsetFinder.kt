/*
 * Finds caret offsets one word back or forward, treating separator runs as their own unit. When
 * the iterator reports no boundary, the current offset is returned unchanged.
 */
package app.text

import java.text.BreakIterator
import java.util.Locale

class OffsetFinder(locale: Locale, text: CharSequence) {

    private val iterator: TextBreakIterator = TextBreakIterator(text, 0, text.length, locale)

    fun precedingOffset(currentOffset: Int): Int {
        val holdingOffset = with(iterator) {
            when {
                // If the boundary before the offset lies on a separator, the separator start is
                // taken; otherwise the word start is.
                isOnSeparator(precedingBoundary(currentOffset)) -> separatorStart(currentOffset)
                else -> wordStart(currentOffset)
            }
        }

        // DONE means no boundary was found, so the caret stays where it is.
        return if (holdingOffset != BreakIterator.DONE) holdingOffset else currentOffset
    }

    fun followingOffset(currentOffset: Int): Int {
        val nextOffSet = with(iterator) {
            when {
                // This mirrors precedingOffset: separator end after a separator, otherwise word
                // end.
                isAfterSeparator(followingBoundary(currentOffset)) -> separatorEnd(currentOffset)
                else -> wordEnd(currentOffset)
            }
        }

        return if (nextOffSet != BreakIterator.DONE) nextOffSet else currentOffset
    }
}
