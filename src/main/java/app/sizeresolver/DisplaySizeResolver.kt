package app.sizeresolver

import android.content.Context
import coil.size.PixelSize
import coil.size.Size

/**
 * A [SizeResolver] that computes the size without considering the dimensions of any [View].
 *
 * @param context The [Context] used to compute the size.
 */
internal data class DisplaySizeResolver(
    private val context: Context,
) : SizeResolver {

    /**
     * Always resolves to the full display size in pixels, never suspends, and measures no view.
     */
    override suspend fun size(): Size {
        val dm = context.resources.displayMetrics
        return PixelSize(dm.widthPixels, dm.heightPixels)
    }
}
