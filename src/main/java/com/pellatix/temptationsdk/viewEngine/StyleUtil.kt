/*
 * Builds ColorStateList objects for view backgrounds and tints from color strings or packed color
 * ints. String inputs go through Color.parseColor, which throws IllegalArgumentException for text
 * it cannot read, so callers pass valid colors or null. Each list is matched top to bottom, and
 * the first state set that fits the view's state gives the color.
 */
package com.pellatix.temptationsdk.viewEngine

import android.content.res.ColorStateList
import android.graphics.Color

interface StyleUtil {

    companion object {

        /**
         * Creates [ColorStateList] to be used for View's states.
         */
        fun createColorStateList(backgroundColor: String?, disabledBackgroundColor: String?): ColorStateList {
            // Entries are added only for non-null arguments, so passing both as null gives a list
            // with no entries.
            var states = arrayOf<IntArray>()
            var colors = intArrayOf()

            if (backgroundColor != null) {
                states += intArrayOf(android.R.attr.state_enabled)
                colors += Color.parseColor(backgroundColor)
            }

            if (disabledBackgroundColor != null) {
                states += intArrayOf(-android.R.attr.state_enabled)
                colors += Color.parseColor(disabledBackgroundColor)
            }

            return ColorStateList(states, colors)
        }

        /**
         * Creates [ColorStateList] to be used for CompoundButton's states.
         *
         * As opposed to [StyleUtil.createColorStateList], if no colors are being passed,
         * we return null.
         */
        fun createColorStateListChecked(backgroundColor: String?, disabledBackgroundColor: String?): ColorStateList? {
            // Unlike createColorStateList, this returns null when both colors are null.
            if (backgroundColor == null && disabledBackgroundColor == null) {
                return null
            }

            // When one color is missing, the other one fills both states. For example, "#FF0000"
            // with a null second color makes checked and unchecked both red.
            val backgroundColorNonNullable: String = backgroundColor ?: disabledBackgroundColor!!
            val disabledBackgroundColorNonNullable: String = disabledBackgroundColor ?: backgroundColor!!

            var states = arrayOf<IntArray>()
            var colors = intArrayOf()
            // The first color applies when the view is checked and the second when it is
            // unchecked; the enabled state plays no part here.
            states += intArrayOf(android.R.attr.state_checked)
            colors += Color.parseColor(backgroundColorNonNullable)
            states += intArrayOf(-android.R.attr.state_checked)
            colors += Color.parseColor(disabledBackgroundColorNonNullable)
            return ColorStateList(states, colors)
        }

        /**
         * Pressed, focused and activated all map to pressedColor. The empty state set matches
         * every state, so it must stay last or it would hide the entries above it.
         */
        fun getPressedColorSelector(normalColor: Int, pressedColor: Int): ColorStateList {
            return ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_activated),
                    intArrayOf()
                ),
                intArrayOf(
                    pressedColor,
                    pressedColor,
                    pressedColor,
                    normalColor
                )
            )
        }

    }

}
