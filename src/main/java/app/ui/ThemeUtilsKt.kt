/*
 * An extension that returns a fresh TypedValue filled by resolveAttribute; whether resolution
 * succeeded is not reported.
 */
package app.ui

import android.content.res.Resources
import android.util.TypedValue

fun Resources.Theme.resolveThemeAttribute(attr: Int, resolveRefs: Boolean = true): TypedValue {
    val typedValue = TypedValue()
    resolveAttribute(attr, typedValue, resolveRefs)
    return typedValue
}
