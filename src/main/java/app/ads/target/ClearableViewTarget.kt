/*
 * Adds a clear operation to a view target that exposes its view.
 */
package app.ads.target

import android.view.View

interface ClearableViewTarget<T : View> : ViewTarget<T> {
  fun clear()
}
