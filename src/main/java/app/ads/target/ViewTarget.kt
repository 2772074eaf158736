/*
 * Ties the drawable callbacks to a concrete view returned by getView.
 */
package app.ads.target

import android.view.View

interface ViewTarget<T : View> : DrawableTarget {
  fun getView(): T
}
