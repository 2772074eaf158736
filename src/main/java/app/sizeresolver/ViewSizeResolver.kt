package app.sizeresolver

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import coil.size.PixelSize
import coil.size.Size
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** A [SizeResolver] that computes the size of a [View]. */
interface ViewSizeResolver<T : View> : SizeResolver {

    /** Creates [ViewSizeResolver]s. */
    companion object ViewSizeResolverFactory {

        /**
         * Create a [ViewSizeResolver] that resolves to the view's height/width.
         *
         * @param view The view that is being measured.
         * @param subtractPadding If true, will subtract the view's padding from the final size.
         */
        fun <T : View> createViewSizeResolver(view: T, subtractPadding: Boolean = true): ViewSizeResolver<T> {
            // Padding is subtracted unless the caller passes false.
            return RealViewSizeResolver(view, subtractPadding)
        }
    }

    /** The view that is being measured. */
    val view: T

    /** If true, will subtract the view's padding from the final size. */
    val subtractPadding: Boolean

    /** Return [Size] or suspend until it is ready. */
    override suspend fun size(): Size {
        // Return the size if it's already measured.
        computePixelSize()?.let { size -> return size }

        // Await a size from a listener.
        return suspendCancellableCoroutine { continuation ->
            val viewTreeObserver = view.viewTreeObserver
            // A continuation may be resumed only once; this flag keeps any later pre-draw pass
            // from resuming it again.
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                private var isResumed = false

                override fun onPreDraw(): Boolean {
                    val size = computePixelSize()
                    if (size != null) {
                        // Remove the listener.
                        removePreDrawListener(viewTreeObserver, this)

                        // Resume the coroutine with the resolved size.
                        if (!isResumed) {
                            isResumed = true
                            continuation.resume(size)
                        }
                    }
                    // Returning true lets the current frame draw; false would cancel it.
                    return true
                }
            }
            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            // Remove the listener if the coroutine is cancelled.
            continuation.invokeOnCancellation { removePreDrawListener(viewTreeObserver, preDrawListener) }
        }
    }

    /**
     * Return the size of the view immediately.
     * Return null if the size is not set.
     */
    private fun computePixelSize(): PixelSize? {
        val widthPx = getWidthPx()
        // Any value of zero or less, including the -1 from getDimension, counts as not yet
        // measured.
        if (widthPx <= 0) return null
        val heightPx = getHeightPx()
        if (heightPx <= 0) return null
        return PixelSize(widthPx, heightPx)
    }

    private fun getWidthPx(): Int {
        val paddingOffset = if (subtractPadding) view.paddingLeft + view.paddingRight else 0
        // Missing layout params are treated as MATCH_PARENT, so the size comes from the measured
        // width and never from the display fallback.
        return getDimension(view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT, view.width, paddingOffset, true)
    }

    private fun getHeightPx(): Int {
        val paddingOffset = if (subtractPadding) view.paddingTop + view.paddingBottom else 0
        return getDimension(view.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT, view.height, paddingOffset, false)
    }

    /**
     * Order: explicit layout size minus padding, then measured size minus padding, then the
     * display size for WRAP_CONTENT, else -1. MATCH_PARENT and WRAP_CONTENT are negative, so
     * subtracting padding keeps them out of step 1. For example, width 300 with padding 16 + 16
     * gives 268. The display fallback does not subtract padding.
     */
    private fun getDimension(layoutParamSize: Int, viewSize: Int, paddingOffset: Int, isWidth: Boolean): Int {
        // Try 1. the layout params size - padding.
        val layoutParamsSize = layoutParamSize - paddingOffset
        if (layoutParamsSize > 0) return layoutParamsSize
        // Try 2. the measured size & subtract padding
        val measuredSize = viewSize - paddingOffset
        if (measuredSize > 0) return measuredSize
        // Try 3. check if the layout params size is wrap_content
        if (layoutParamSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val displayMetrics = view.context.resources.displayMetrics
            return if (isWidth) displayMetrics.widthPixels else displayMetrics.heightPixels
        }

        // We were unable to resolve a size.
        return -1
    }

    private fun removePreDrawListener(
        viewTreeObserver: ViewTreeObserver,
        victim: ViewTreeObserver.OnPreDrawListener,
    ) {
        // The observer captured when waiting began may be dead after the view is reattached; the
        // listener is then removed from the view's current observer.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(victim)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(victim)
        }
    }
}
