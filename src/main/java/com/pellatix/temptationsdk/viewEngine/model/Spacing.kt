package com.pellatix.temptationsdk.viewEngine.model

import com.pellatix.temptationsdk.base.toPx

/**
 * Inner spacing of a view, in dp until updateUnits turns it into px.
 */
data class Paddings(var top: Int?, var bottom: Int?, var left: Int?, var right: Int?) {
    fun updateUnits() {
        top = top?.toPx
        bottom = bottom?.toPx
        left = left?.toPx
        right = right?.toPx
    }
}

/**
 * Outer spacing of a view, in dp until updateUnits turns it into px.
 */
data class Margins(var top: Int?, var bottom: Int?, var left: Int?, var right: Int?) {
    fun updateUnits() {
        top = top?.toPx
        bottom = bottom?.toPx
        left = left?.toPx
        right = right?.toPx
    }
}

/**
 * Each merge keeps the old value of every side the new one leaves null; with either side null, the
 * other is returned.
 */
fun overrideNonNullMargins(old: Margins?, new: Margins?): Margins? = if (old == null || new == null) new ?: old else
    Margins(new.top ?: old.top, new.bottom ?: old.bottom, new.left ?: old.left, new.right ?: old.right)

fun overrideNonNullPaddings(old: Paddings?, new: Paddings?): Paddings? = if (old == null || new == null) new ?: old else
    Paddings(new.top ?: old.top, new.bottom ?: old.bottom, new.left ?: old.left, new.right ?: old.right)

fun overrideNonNullLayout(old: Layout?, new: Layout?): Layout? =
    if (old == null || new == null) new ?: old else old.overrideNonNullParams(new)

fun overrideNonNullFont(old: Font?, new: Font?): Font? =
    if (old == null || new == null) new ?: old else old.overrideNonNullParams(new)
