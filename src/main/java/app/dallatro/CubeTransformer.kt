/*
 * Rotates each pager page about one vertical edge so neighbouring pages look like faces of a
 * turning cube. The position is clamped to [-1, 1], which keeps the angle within ±90 degrees.
 */
package app.dallatro

import android.view.View
import pager.ReversePageTransformer

internal class CubeTransformer : ReversePageTransformer() {
    override fun applyCustomTransform(page: View, position: Float) {
        val pageWidth = page.width.toFloat()
        val pageHeight = page.height.toFloat()
        var position = position
        position = clampPosition(position)
        val rotation = 90.0f * position
        page.cameraDistance = 10 * pageWidth
        // Pages left of centre hinge on their right edge and the others on their left. For
        // example, position -0.5 pivots at pageWidth with rotationY -45.
        page.pivotX = if (position < 0f) pageWidth else 0f
        page.pivotY = pageHeight * 0.5f
        page.rotationY = rotation
    }

    private fun clampPosition(position: Float): Float {
        var position = position
        if (position < -1.0f) {
            position = -1.0f
        } else if (position > 1.0f) {
            position = 1.0f
        }
        return position
    }
}
