package nl.garnolin.mcdpg.amalia.core.ext

import android.view.View
import android.view.ViewGroup

/**
 * Forces a measure and layout pass on the children of this ViewGroup,
 * sized exactly to the measured size of the ViewGroup.
 */
internal fun ViewGroup.forceLayoutChildren() {
  // Uses this group's measured size, so it must run after this group has been measured; children
  // are placed at 0,0 filling it.
  for (i in 0 until this.childCount) {
    val childView = this.getChildAt(i)
    childView.measure(
        View.MeasureSpec.makeMeasureSpec(
            this.measuredWidth,
            View.MeasureSpec.EXACTLY
        ),
        View.MeasureSpec.makeMeasureSpec(
            this.measuredHeight,
            View.MeasureSpec.EXACTLY
        )
    )
    childView.layout(0, 0, childView.measuredWidth, childView.measuredHeight)
  }
}

/**
 * Get all the views of this root view group.
 */
internal fun ViewGroup.getAllViews(): List<View> {
  val result: MutableList<View> = mutableListOf()
  result.add(this)

  for (i in 0 until this.childCount) {
    val nestedView = this.getChildAt(i)
    if (nestedView is ViewGroup) {
      result.addAll(nestedView.getAllViews())
    } else {
      result.add(nestedView)
    }
  }

  return result
}

/**
 * Get a child at a specific index and return null if that child does for some reason not exist.
 */
internal fun ViewGroup.getChildAtOrNull(index: Int): View? {
  return try {
    // An empty group returns null without calling getChildAt.
    if (this.childCount > 0) this.getChildAt(index) else null
  } catch (ex: Exception) {
    null
  }
}

/**
 * Removes all the children and add one child view to it.
 */
internal fun ViewGroup.setChildView(view: View) {
  // Removing first leaves the given view as the single child; a view already in this group is
  // detached before being re-added.
  this.removeAllViews()
  this.addView(view)
}

/**
 * Shorthand for updateLayoutParams just so you don't have to write
 * this.layoutParams = someTransform(this.layoutParams)
 */
internal fun ViewGroup.updateLayoutParams(update: (params: ViewGroup.LayoutParams) -> ViewGroup.LayoutParams) {
  val lp = this.layoutParams
  this.layoutParams = update(lp)
}

/**
 * Forces a measure and layout pass on the given views, sized exactly
 * to the measured size of this ViewGroup.
 */
internal fun ViewGroup.forceLayoutChildren(
  children: List<View>) {
  // Unlike the no-argument overload, the views need not be direct children; each is placed at 0,0
  // with this group's measured size.
  for (view in children) {
    view.measure(
        View.MeasureSpec.makeMeasureSpec(
            this.measuredWidth,
            View.MeasureSpec.EXACTLY
        ),
        View.MeasureSpec.makeMeasureSpec(
            this.measuredHeight,
            View.MeasureSpec.EXACTLY
        )
    )
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
  }
}
