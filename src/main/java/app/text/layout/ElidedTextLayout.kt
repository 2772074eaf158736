/*
 * Builds one Android text Layout when constructed and answers position, line and drawing queries
 * from it. It picks a boring single-line layout when the intrinsics report boring metrics, the
 * measured text fits the width and no SpanMarker span is present; otherwise it builds one through
 * Target.create with line limit, spacing, margins and indents. It then caps the shown line count
 * at maxLines and decides once whether the text was cut off. Accessors forward to that layout,
 * turning some results into Float and moving line ends for ellipsized lines.
 */
package app.text.layout

import android.graphics.Canvas
import android.graphics.Path
import android.text.BoringLayout
import android.text.Layout
import android.text.Spanned
import android.text.TextDirectionHeuristic
import android.text.TextPaint
import android.text.TextUtils
import app.text.spans.SpanMarker
import kotlin.math.ceil
import kotlin.math.min

/**
 * The intrinsics default is measured from the same text, paint and direction code; passing one
 * built for other text makes the boring-path choice use wrong measurements.
 */
class ElidedTextLayout constructor(
    charSequence: CharSequence,
    width: Float = 0.0F,
    textPaint: TextPaint,
    alignmentCode: Int = 0,
    ellipsize: TextUtils.TruncateAt? = null,
    textDirection: Int = 2,
    spacingMult: Float = 1.0F,
    spacingAdd: Float = 0.0F,
    includePad: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    leftMargin: Int = 0,
    rightMargin: Int = 0,
    topMargin: Int = 0,
    leftBounds: IntArray? = null,
    rightBounds: IntArray? = null,
    private val intrinsics: LayoutIntrinsics = LayoutIntrinsics(charSequence, textPaint, textDirection)
) {
    private val layout: Layout
    private val displayedLineCount: Int
    private val ellipsized: Boolean

    init {
        val textLength: Int = charSequence.length

        // The Int parameter is shadowed here by its heuristic; unknown codes fall back to
        // first-strong LTR.
        val textDirection: TextDirectionHeuristic = TextDirectionMapper.toTextDirection(textDirection)
        val alignment: Layout.Alignment = AlignmentMapper.toAlignment(alignmentCode)
        // From -1, nextSpanTransition returns textLength when no SpanMarker span begins or ends in
        // range, so a smaller value means at least one exists; non-Spanned text counts as having
        // none.
        val hasMarkers: Boolean = charSequence is Spanned && charSequence.nextSpanTransition(-1, textLength, SpanMarker::class.java) < textLength

        val metrics: BoringLayout.Metrics? = intrinsics.metrics()

        when {
            // Example: measured width 120 against width 150 takes this path; against width 100 it
            // goes to Target.create.
            metrics != null && intrinsics.width() <= width && !hasMarkers -> {
                // Rounds up so fractional widths never clip, e.g. 99.2 becomes 100, used for both
                // outer and ellipsized width.
                val ceiledWidth = ceil(width.toDouble()).toInt()

                layout = BoringLayoutFactory.create(
                    source = charSequence,
                    paint = textPaint,
                    outerWidth = ceiledWidth,
                    metrics = metrics,
                    align = alignment,
                    includePad = includePad,
                    ellipsize = ellipsize,
                    ellipsizedWidth = ceiledWidth
                )
            }
            else -> {
                val ceiledWidth = ceil(width.toDouble()).toInt()

                layout = Target.create(
                    source = charSequence,
                    start = 0,
                    end = charSequence.length,
                    paint = textPaint,
                    layoutWidth = ceiledWidth,
                    textDir = textDirection,
                    align = alignment,
                    maxLines = maxLines,
                    ellipsize = ellipsize,
                    ellipsizedWidth = ceiledWidth,
                    spacingMult = spacingMult,
                    spacingAdd = spacingAdd,
                    topPadding = topMargin,
                    includePad = includePad,
                    leftMargin = leftMargin,
                    rightMargin = rightMargin,
                    leftIndents = leftBounds,
                    rightIndents = rightBounds
                )
            }
        }

        // Example: a 5-line layout with maxLines 3 shows 3 lines.
        displayedLineCount = min(layout.lineCount, maxLines)

        // Only a layout that reaches maxLines can be cut off; example: the third of 3 shown lines
        // ending at offset 40 of 60 gives true.
        ellipsized = if (displayedLineCount < maxLines) false else layout.getEllipsisCount(displayedLineCount - 1) > 0 || layout.getLineEnd(displayedLineCount - 1) != charSequence.length
    }

    val isEllipsized: Boolean get() = ellipsized
    /**
     * Ellipsized text ends at the last shown line, since the full height may include hidden lines.
     */
    val textBottom: Int get() = if (ellipsized) layout.getLineBottom(displayedLineCount - 1) else layout.height
    val lineCount: Int get() = displayedLineCount
    val text: CharSequence get() = layout.text

    fun getLineBaseline(line: Int) = layout.getLineBaseline(line).toFloat()
    fun getLineBottom(line: Int) = layout.getLineBottom(line).toFloat()
    fun getEllipsisCount(line: Int) = layout.getEllipsisCount(line)
    fun getEllipsisStart(line: Int) = layout.getEllipsisStart(line)
    fun getLineForOffset(offset: Int) = layout.getLineForOffset(offset)
    fun getLineForVertical(vertical: Int) = layout.getLineForVertical(vertical)
    fun getLineLeft(line: Int) = layout.getLineLeft(line)
    fun getLineRight(line: Int) = layout.getLineRight(line)
    fun getLineStart(line: Int) = layout.getLineStart(line)
    fun getLineTop(line: Int) = layout.getLineTop(line).toFloat()
    /**
     * With an ellipsis, the visible end is the first ellipsized character, e.g. line start 20 plus
     * ellipsis start 15 gives 35.
     */
    fun getLineVisibleEnd(line: Int): Int = if (layout.getEllipsisStart(line) == 0) layout.getLineVisibleEnd(line) else layout.getLineStart(line) + layout.getEllipsisStart(line)
    fun getOffsetForHorizontal(line: Int, x: Float) = layout.getOffsetForHorizontal(line, x)
    /**
     * An ellipsized line is reported as running to the end of the whole text.
     */
    fun getLineEnd(line: Int) = if (layout.getEllipsisStart(line) == 0) layout.getLineEnd(line) else layout.text.length
    fun getParagraphDirection(line: Int) = layout.getParagraphDirection(line)
    fun getPrimaryHorizontal(offset: Int) = layout.getPrimaryHorizontal(offset)
    fun getSecondaryHorizontal(offset: Int) = layout.getSecondaryHorizontal(offset)
    fun writeSelectionPath(start: Int, end: Int, path: Path) = layout.getSelectionPath(start, end, path)
    fun isRtlCharAt(offset: Int) = layout.isRtlCharAt(offset)
    fun draw(canvas: Canvas) = layout.draw(canvas)
}
