/*
 * Fires a one-time callback the first time an ad container comes within given distances of the
 * screen's top and bottom. It registers for attach events and the lifecycle at construction. On
 * attach it adds a scroll listener to the container's ViewTreeObserver and posts one immediate
 * check, and every scroll re-measures the container's position. Once a check passes, the listeners
 * are removed and onThresholdHit runs. Detach and onDestroy also remove them, and the container is
 * held only weakly.
 */
package be.pellatix.advertising.banner.features

import android.view.View
import android.view.ViewTreeObserver

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import be.pellatix.advertising.banner.base.view.AdContainer

import java.lang.ref.WeakReference

import ads.banner.react.DimensionConverter
import ads.banner.react.DimensionConverterImpl

import screen.ScreenInfo

internal class AdViewportObserver constructor(
    adContainerView: AdContainer,
    private val topThresholdDp: Int,
    private val bottomThresholdDp: Int,
    private val lifecycle: Lifecycle,
    private val onThresholdHit: () -> Unit,
    private val dpPixelConverter: DimensionConverter = DimensionConverterImpl,
    private val screenInfo: ScreenInfo = ScreenInfo()
) : ViewTreeObserver.OnScrollChangedListener,
    View.OnAttachStateChangeListener,
    DefaultLifecycleObserver {

    private val containerRef = WeakReference(adContainerView)

    init {
        container?.addOnAttachStateChangeListener(this)
        lifecycle.addObserver(this)
    }

    /**
     * Guards against a second call of onThresholdHit, for example when a posted check runs after
     * the listener was already removed.
     */
    private var thresholdHit: Boolean = false
    private val container: AdContainer?
        get() = containerRef.get()
    /**
     * Kept so that removal targets the same observer the listener was added to.
     */
    private var viewTreeObserver: ViewTreeObserver? = null

    private fun detach() {
        container?.removeOnAttachStateChangeListener(this)
        viewTreeObserver?.removeOnScrollChangedListener(this)
    }

    /**
     * Negative of the container's bottom edge: with top -300 and height 250 it gives 50, and it
     * grows as the ad moves further above the screen.
     */
    private fun computeBottomDistance(top: Int, view: View): Int {
        return -top -
            view.height
    }

    private fun computeTopDistance(top: Int, view: View): Int {
        return top - screenInfo.statusBarHeight(view.context)
    }

    private fun isInViewport(view: View): Boolean {
        val adLocationOffset = screenInfo.locationOnScreen(view)
        val context = view.context
        val topThreshold = dpPixelConverter.dpToPx(context, topThresholdDp)
        val bottomThreshold = dpPixelConverter.dpToPx(context, bottomThresholdDp)
        val topDistance = computeTopDistance(adLocationOffset, view)
        val bottomDistance = computeBottomDistance(adLocationOffset, view)
        // Both thresholds are pixels after dp conversion. With a status bar of 60 and a top
        // threshold of 400, a top at 500 gives 440 and fails, while a top at 400 gives 340 and
        // passes.
        val topOk = topDistance < topThreshold
        val bottomOk = bottomDistance < bottomThreshold
        return topOk && bottomOk
    }

    override fun onDestroy(owner: LifecycleOwner) {
        detach()
        containerRef.clear()
        lifecycle.removeObserver(this)
    }

    override fun onScrollChanged() {
        val view = container
        val isInViewport = view != null && isInViewport(view)
        if (isInViewport) {
            detach()
            if (!thresholdHit) {
                thresholdHit = true
                onThresholdHit()
            }
        }
    }

    override fun onViewAttachedToWindow(view: View?) {
        viewTreeObserver = container?.viewTreeObserver?.also {
            it.addOnScrollChangedListener(this)
        }
        // The posted check lets an ad that is already in range fire without waiting for a scroll.
        container?.post { onScrollChanged() }
    }

    override fun onViewDetachedFromWindow(view: View?) {
        detach()
    }

    companion object Factory {
        fun create(
            adContainerView: AdContainer,
            topThresholdDp: Int,
            bottomThresholdDp: Int,
            lifecycle: Lifecycle,
            onThresholdHit: () -> Unit
        ) = AdViewportObserver(
            adContainerView = adContainerView,
            topThresholdDp = topThresholdDp,
            bottomThresholdDp = bottomThresholdDp,
            lifecycle = lifecycle,
            onThresholdHit = onThresholdHit
        )
    }
}
