/*
 * Holds a view style parsed from JSON by a Moshi-generated adapter, with every property nullable
 * so that a style can set only some values. overrideNonNullParams layers one style over another.
 * updateUnits then rewrites the size values in place through toPx.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.pellatix.temptationsdk.base.toPx
import com.squareup.moshi.JsonClass

/**
 * Properties are var so that updateUnits can change them after parsing.
 */
@JsonClass(generateAdapter = true)
data class TStyleClass(
    var textColor: String?,
    var backgroundColor: String?,
    var textAlignment: TextAlignment?,
    var textUnderline: Boolean?,
    var textStrikethrough: Boolean?,
    var layout: Layout?,
    var font: Font?,
    var cornerRadius: Int?,
    var borderWidth: Int?,
    var borderColor: String?,
    var disabledTextColor: String?,
    var disabledBackgroundColor: String?,
    var tableRatio: Int?,
    var elevation: Float?,
    var checkedColor: String?,
    var uncheckedColor: String?,
    var textSize: Int?
) {

    // Non-null values of the given style win; missing ones fall back to this style.
    fun overrideNonNullParams(style: TStyleClass?): TStyleClass {
        // Inside run, bare names read the given style and copy is made from it, while
        // this@TStyleClass is the base. For example, an override textColor of null with a base of
        // "#fff" keeps "#fff".
        return style?.run {
            // Layout and font go through helpers that take the base first and the override second,
            // rather than a plain elvis.
            copy(
                textColor = textColor ?: this@TStyleClass.textColor,
                backgroundColor = backgroundColor ?: this@TStyleClass.backgroundColor,
                textAlignment = textAlignment ?: this@TStyleClass.textAlignment,
                textUnderline = textUnderline ?: this@TStyleClass.textUnderline,
                textStrikethrough = textStrikethrough ?: this@TStyleClass.textStrikethrough,
                layout = overrideNonNullLayout(this@TStyleClass.layout, layout),
                font = overrideNonNullFont(this@TStyleClass.font, font),
                cornerRadius = cornerRadius ?: this@TStyleClass.cornerRadius,
                borderWidth = borderWidth ?: this@TStyleClass.borderWidth,
                disabledTextColor = disabledTextColor ?: this@TStyleClass.disabledTextColor,
                disabledBackgroundColor = disabledBackgroundColor ?: this@TStyleClass.disabledBackgroundColor,
                borderColor = borderColor ?: this@TStyleClass.borderColor,
                tableRatio = tableRatio ?: this@TStyleClass.tableRatio,
                elevation = elevation ?: this@TStyleClass.elevation,
                checkedColor = checkedColor ?: this@TStyleClass.checkedColor,
                uncheckedColor = uncheckedColor ?: this@TStyleClass.uncheckedColor,
                textSize = textSize ?: this@TStyleClass.textSize
            )
        } ?: this
    }

    /**
     * Each call applies toPx again to the current values.
     */
    fun updateUnits() {
        cornerRadius = cornerRadius?.toPx
        // Elevation is truncated to Int before conversion, so 2.7 becomes 2 first.
        elevation = elevation?.toInt()?.toPx?.toFloat()
        layout?.updateUnits()
        layout?.paddings?.updateUnits()
        layout?.margins?.updateUnits()
    }

}
