/*
 * Draws a horizontally centered label with a thin rule on each side. The rule color comes from the
 * sectionLineColor attribute. onDraw lays out two 1 dp bars vertically centered in the padded area
 * and leaves a 10 dp gap on either side of the text.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import ads.banner.react.DimensionConverter
import ads.banner.react.DimensionConverterImpl

import be.pellatix.advertising.banner.base.R

class SectionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    private val dpPixelConverter: DimensionConverter = DimensionConverterImpl
): TextView(context, attrs, defStyleAttr, defStyleRes) {


    var lineColor = 0

    init {

        gravity = Gravity.CENTER_HORIZONTAL
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.SectionTextView, 0, 0)
        try {
            // Falls back to 99 when the attribute is not set.
            lineColor = attributes.getColor(R.styleable.SectionTextView_sectionLineColor, 99)
        } finally {
            // The TypedArray is recycled even if reading the color throws.
            attributes.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val paint = paint
        val currentColor = paint.color

        // This is the middle of the padded content area: height 100, paddingTop 10 and
        // paddingBottom 30 give (100 + 10 - 30) / 2 = 40.
        val yOffsetVerticalLine = (height + paddingTop - paddingBottom) / 2
        val viewWidth = width
        val bottomBorder = yOffsetVerticalLine + dpPixelConverter.dpToPx(context, 1)

        val middleWidth = viewWidth / 2
        val halfTextWidth = paint.measureText(text.toString()).toInt() / 2
        val hMargin = dpPixelConverter.dpToPx(context, 10)

        paint.color = lineColor
        // With width 400, a text width of 100 px and a 30 px margin, the left bar ends at 200 - 50
        // - 30 = 120 and the right bar starts at 280.
        canvas.drawRect(0f, yOffsetVerticalLine.toFloat(), (middleWidth - halfTextWidth - hMargin).toFloat(), bottomBorder.toFloat(), paint)
        canvas.drawRect((middleWidth + halfTextWidth + hMargin).toFloat(), yOffsetVerticalLine.toFloat(), viewWidth.toFloat(), bottomBorder.toFloat(), paint)

        // The TextView's own paint is reused, so its color is restored for later text drawing.
        paint.color = currentColor
    }
}
