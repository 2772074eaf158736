package app.extension

import android.content.res.Resources
import android.util.TypedValue

/**
 * dp in px at the resources' display density.
 */
fun dpToPx(resources: Resources, dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
