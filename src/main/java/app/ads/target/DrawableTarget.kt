/*
 * Callback contract for placeholder, loaded or error drawables, each nullable.
 */
package app.ads.target

import android.graphics.drawable.Drawable

interface DrawableTarget {
  fun setPlaceholder(placeholder: Drawable?)
  fun setLoaded(loaded: Drawable?)
  fun setError(error: Drawable?)
}
