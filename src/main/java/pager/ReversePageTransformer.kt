package pager

import android.view.View

/**
 * Sets isReversed to true so the standard step leaves translationX at zero, and adds no custom
 * transform.
 */
open class ReversePageTransformer(value: Int = 20) : PageTransformer() {
    override val isReversed: Boolean
        get() = true

    override fun applyCustomTransform(page: View, position: Float) {
    }
}
