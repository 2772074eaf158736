package nl.garnolin.mcdpg.amalia.core.ext

import android.view.View
import android.view.ViewGroup

/**
 * Shorthand for updateLayoutParams just so you don't have to write
 * this.layoutParams = someTransform(this.layoutParams)
 */
internal fun View.updateLayoutParams(update: (params: ViewGroup.LayoutParams) -> ViewGroup.LayoutParams) {
  val lp = this.layoutParams
  // Reassigning layoutParams requests a new layout, whether the lambda mutates the same instance
  // or returns a new one.
  this.layoutParams = update(lp)
}
