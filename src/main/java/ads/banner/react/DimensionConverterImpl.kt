package ads.banner.react

import android.content.Context
import android.util.DisplayMetrics
import kotlin.math.roundToInt

/**
 * Stateless dp/px conversion based on the Context's display metrics.
 */
object DimensionConverterImpl : DimensionConverter {
    override fun dpToPx(context: Context, dp: Int?): Int? = dp?.let { dpToPx(context, it) }

    /**
     * Divides by density and rounds to the nearest int. For example, 27 px at density 2.625 gives
     * 10 dp.
     */
    override fun pxToDp(context: Context, px: Int): Int =
        (px / context.resources.displayMetrics.density).roundToInt()

    /**
     * Truncates toward zero. For example, 10.5 dp at 420 dpi gives 10.5 * 420 / 160 = 27.5625,
     * which becomes 27 px.
     */
    override fun dpToPx(context: Context, dp: Double): Int =
        (dp * context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT).toInt()

    /**
     * Uses Int arithmetic, so the division truncates. For example, 10 dp at 420 dpi gives 4200 /
     * 160 = 26 px.
     */
    override fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT)
}
