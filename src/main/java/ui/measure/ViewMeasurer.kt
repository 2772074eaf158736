/*
 * Forces a view to exact sizes given in dp and lays it out again in place. For any dimension the
 * converter returns null for, it keeps the view's current measured size.
 */
package ui.measure

import android.view.View
import ads.banner.react.DimensionConverter

class ViewMeasurer(private val dpPixelConverter: DimensionConverter) {

    fun measureView(view: View, width: Int? = null, height: Int? = null) {
        // Posting defers the resize to the view's UI-thread queue, so it runs after work already
        // queued there.
        view.post {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(
                    dpPixelConverter.dpToPx(view.context, width) ?: view.measuredWidth,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    dpPixelConverter.dpToPx(view.context, height) ?: view.measuredHeight,
                    View.MeasureSpec.EXACTLY
                )
            )

            // Lays out at the current position with the new measured size so the view does not
            // move.
            view.layout(view.left, view.top, view.left + view.measuredWidth, view.top + view.measuredHeight)
        }
    }

}
