/*
 * Base ViewPager transformer that clamps each page position to the range -1 to 1 and then runs
 * three steps in a fixed order. First it resets rotation, scale, pivot and translation, then it
 * sets the translation and fade. Next the subclass's required custom transform runs, and finally
 * an optional extra hook runs. Because the reset comes first, any value set in the later steps
 * overrides the standard one.
 */
package pager

import android.view.View
import androidx.viewpager.widget.ViewPager

abstract class PageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val normalizedPosition = clampPosition(position)
        applyStandardTransform(page, normalizedPosition)
        applyCustomTransform(page, normalizedPosition)
        applyExtraTransform(page, normalizedPosition)
    }

    open fun applyStandardTransform(page: View, position: Float) {
        val pageWidth: Float = page.width.toFloat()
        page.apply {
            rotationX = 0f
            rotationY = 0f
            rotation = 0f
            scaleX = 1f
            scaleY = 1f
            pivotX = 0f
            pivotY = 0f
            translationY = 0f
            // Example: a page 1080 wide at position 0.5 gets translationX -540, which moves it
            // against the offset; reversed pages keep translationX 0.
            translationX = if (isReversed) 0f else -pageWidth * position
            if (isFadeEnabled) {
                // After clamping, only positions at or beyond one full page, for example 1.7
                // clamped to 1, become invisible.
                alpha = if ((position <= -1f || position >= 1f)) 0f else 1f
                isEnabled = false
            } else {
                isEnabled = true
                alpha = 1f
            }
        }
    }

    private fun clampPosition(position: Float) =
        when {
            position < -1f -> -1f
            position > 1f -> 1f
            else -> position
        }

    open val isFadeEnabled: Boolean
        get() = true

    abstract val isReversed: Boolean
    open fun applyExtraTransform(page: View, position: Float) {
        // No-op by default
    }

    abstract fun applyCustomTransform(page: View, position: Float)

    companion object
}
