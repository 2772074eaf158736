package nl.garnolin.mcdpg.amalia.core.ext

import android.util.TypedValue
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk

/**
 * Converts this dp value to pixels.
 */
@Suppress("unused")
fun Int.getDp(): Float {
  // Returns pixels: with density 2.0, 8.getDp() gives 16f.
  return TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      this.toFloat().toInt().toFloat(),
      AmaliaSdk.context.resources.displayMetrics)
}
