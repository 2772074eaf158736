package nl.garnolin.mcdpg.amalia.core.ext

import android.util.TypedValue
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk

/**
 * Converts this dp value to pixels.
 */
@Suppress("unused")
val Int.dp: Float get() {
  // Returns pixels: with density 2.0, 8.dp gives 16f.
  return TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      this.toFloat().toInt().toFloat(),
      AmaliaSdk.context.resources.displayMetrics)
}
