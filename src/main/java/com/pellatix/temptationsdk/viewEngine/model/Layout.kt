/*
 * Describes an element's size, alignment, paddings and margins, and every one of them is optional.
 * overrideNonNullParams lays one Layout over another. updateUnits rewrites width and height in
 * place through toPx, except for percentage values, which it leaves as they are.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.pellatix.temptationsdk.base.toPx
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Layout(var width: String?,
                  var height: String?,
                  var alignment: Alignment?,
                  var alignmentHorizontal: AlignmentHorizontal?,
                  var alignmentVertical: AlignmentVertical?,
                  var paddings: Paddings?,
                  var margins: Margins?)
{
    /**
     * Plain fields take the argument's value when it is non-null. Margins and paddings go through
     * their own merge helpers, with this layout's value passed first.
     */
    fun overrideNonNullParams(layout: Layout): Layout {
        val newLayout = this.copy(
            width = layout.width ?: width,
            height = layout.height ?: height,
            margins = overrideNonNullMargins(this.margins, layout.margins),
            paddings = overrideNonNullPaddings(this.paddings, layout.paddings),
            alignment = layout.alignment ?: alignment,
            alignmentHorizontal = layout.alignmentHorizontal ?: alignmentHorizontal,
            alignmentVertical = layout.alignmentVertical ?: alignmentVertical)
        return newLayout
    }

    /**
     * This mutates the instance, and each call converts again, so calling it twice sends an
     * already converted value through toPx a second time.
     */
    fun updateUnits() {
        width?.let {
            // Example: "12.7" becomes 12 through toFloat().toInt() before toPx, while "50%" is
            // kept. A non-numeric string without % makes toFloat throw.
            if (!it.contains("%")) {
                this.width = it.toFloat().toInt().toPx.toString()
            }
        }

        height?.let {
            if (!it.contains("%")) {
                this.height = it.toFloat().toInt().toPx.toString()
            }
        }
    }
}
