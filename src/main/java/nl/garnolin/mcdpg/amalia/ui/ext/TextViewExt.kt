package nl.garnolin.mcdpg.amalia.ui.ext

import android.widget.TextView

/**
 * Sets the max lines of the [TextView] to its current height.
 */
fun TextView.setMaxLinesByHeight() {
    // Reruns on every layout pass; integer division rounds down, e.g. height 100 and lineHeight 30
    // give 3.
    viewTreeObserver.addOnGlobalLayoutListener { maxLines = (height / lineHeight) }
}
