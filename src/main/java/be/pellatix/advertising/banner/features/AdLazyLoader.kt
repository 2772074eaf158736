/*
 * Watches an ad container and calls onLazyLoaded once, when the container comes within dp
 * thresholds of the screen edges. Construction registers for attach events and for the lifecycle.
 * Attaching hooks the view tree's scroll listener and queues an immediate check. Each scroll
 * compares the container's position with the thresholds. Once it is in range, the listeners are
 * removed and the callback fires. A destroy event unregisters everything and drops the view
 * reference.
 */
package be.pellatix.advertising.banner.features

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import be.pellatix.advertising.banner.base.view.AdContainer
import java.lang.ref.WeakReference
import display.ScreenInfo
import units.DefaultDpPixelConverter
import units.DpPixelConverter

/**
 * Observable on a [AdContainer] for visibility.
 */
public class AdLazyLoader internal constructor(
    adContainerView: AdContainer,
    private val thresholdDown: Int,
    private val thresholdUp: Int,
    private val lifecycle: Lifecycle,
    private val onLazyLoaded: () -> Unit,
    private val dpPixelConverter: DpPixelConverter = DefaultDpPixelConverter,
    private val screenInfo: ScreenInfo = ScreenInfo(),
) : ViewTreeObserver.OnScrollChangedListener, View.OnAttachStateChangeListener, LifecycleObserver {

    /**
     * Keeps the callback to at most one call, even if a scroll event arrives after a successful
     * check.
     */
    private var loaded: Boolean = false

    /**
     * Held weakly so this loader does not keep the view alive; every access goes through container
     * and may yield null.
     */
    private val containerRef: WeakReference<AdContainer> = WeakReference(adContainerView)

    /**
     * Stored so the scroll listener is removed from the same ViewTreeObserver it was added to.
     */
    private var observer: ViewTreeObserver? = null

    private val container: AdContainer?
        get() = containerRef.get()

    /**
     * Offsets the on-screen y by the top decor height; for example, y 1000 with decor height 100
     * gives 900.
     */
    private fun computeTopDistance(x: Int, measuredView: View): Int =
        x - screenInfo.topDecorViewHeight(measuredView.context)

    // We need the height of the view hence why x needs to be the y-coordinate.
    private fun computeBottomDistance(x: Int, measuredView: View): Int = -x - measuredView.height

    /**
     * Both thresholds are converted from dp to pixels on each call, and the view counts as in
     * range only when both distances fall under them.
     */
    private fun isInLazyRange(measuredView: View): Boolean {
        val viewY = screenInfo.getXYLocationOnScreen(measuredView)
        val convertedThresholdDown =
            dpPixelConverter.dpToPx(measuredView.context, thresholdDown)
        val convertedThresholdUp =
            dpPixelConverter.dpToPx(measuredView.context, thresholdUp)
        val belowTop = computeTopDistance(viewY, measuredView) < convertedThresholdDown
        val aboveBottom = computeBottomDistance(viewY, measuredView) < convertedThresholdUp
        return belowTop && aboveBottom
    }

    private fun unregisterListeners() {
        container?.removeOnAttachStateChangeListener(this)
        observer?.removeOnScrollChangedListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyed() {
        unregisterListeners()
        // After clearing, every container call becomes a no-op.
        containerRef.clear()
        lifecycle.removeObserver(this)
    }

    companion object {
        fun create(
            adContainerView: AdContainer,
            thresholdDown: Int,
            thresholdUp: Int,
            lifecycle: Lifecycle,
            onLazyLoaded: () -> Unit
        ): AdLazyLoader {
            return AdLazyLoader(adContainerView, thresholdDown, thresholdUp, lifecycle, onLazyLoaded)
        }
    }

    init {
        container?.addOnAttachStateChangeListener(this)
        lifecycle.addObserver(this)
    }

    override fun onScrollChanged() {
        container?.let { container ->
            if (isInLazyRange(container)) {
                unregisterListeners()
                if (loaded.not()) {
                    loaded = true
                    onLazyLoaded()
                }
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        observer = container?.viewTreeObserver
        observer?.addOnScrollChangedListener(this)
        // Posting runs a first check without waiting for a scroll, so a view already in range
        // loads.
        container?.post { onScrollChanged() }
    }

    /**
     * Only the scroll listener is removed; the attach listener stays, so a re-attach registers the
     * scroll listener again.
     */
    override fun onViewDetachedFromWindow(v: View) { observer?.removeOnScrollChangedListener(this) }
}
