package nl.garnolin.mcdpg.amalia.core.ext

import android.content.Context
import android.util.DisplayMetrics

/**
 * Converts a Float to a DP value.
 *
 * @param context used for converting the Float to DP
 * @return the Float which was turned into DP.
 */
@Suppress("unused")
fun Float.dp(context: Context): Float {
  // Scales by densityDpi / 160, e.g. densityDpi 480 turns 10f into 30f.
  return this * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}
