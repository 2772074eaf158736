/*
 * Keeps an ad's web content at a fixed screen position while the ad view itself scrolls. It
 * registers with the lifecycle and for attach events at construction. On attach it adds a scroll
 * listener and posts one initial pass, and each scroll moves the web view by the ad's current
 * screen y plus an offset from the ScreenOffsetProvider. Both views are held through
 * WeakReferences supplied by the caller, so clearing them elsewhere turns every later pass into a
 * no-op.
 */
package be.pellatix.advertising.banner.features.advancedads

import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import java.lang.ref.WeakReference

import app.config.AdSlotConfig.InterscrollerConfig
import app.display.DisplayOffsetCalculator
import app.display.ScreenOffsetProvider

internal class Interscroller constructor(
    private val config: InterscrollerConfig,
    adView: WeakReference<View>,
    webViewWeakRef: WeakReference<WebView>,
    private val lifecycle: Lifecycle,
    private val verticalMarginCalculator: ScreenOffsetProvider = DisplayOffsetCalculator,
) : ViewTreeObserver.OnScrollChangedListener,
    View.OnAttachStateChangeListener,
    DefaultLifecycleObserver {

    private val adViewRef = adView
    private val webViewRef = webViewWeakRef

    private var viewTreeObserver: ViewTreeObserver? = null

    init {
        lifecycle.addObserver(this)
        adView.get()?.run {
            addOnAttachStateChangeListener(this@Interscroller)
            if (isAttachedToWindow) {
                // The scroll listener is registered right away when already attached
                onViewAttachedToWindow(this)
            }
        }
    }

    private fun detach() {
        adViewRef.get()?.removeOnAttachStateChangeListener(this)
        viewTreeObserver?.removeOnScrollChangedListener(this)
    }

    /**
     * Only listeners are removed; the shared references are left to their owner to clear.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        detach()
        lifecycle.removeObserver(this)
    }

    override fun onScrollChanged() {
        // getLocationOnScreen fills this with x and y; only the y at index 1 is used.
        val adLocationOnScreen = intArrayOf(-1, -1)
        adViewRef.get()?.run {
            // Returns from onScrollChanged without scrolling when the web view is gone.
            val webView = webViewRef.get() ?: return
            getLocationOnScreen(adLocationOnScreen)
            val scrollTo = verticalMarginCalculator.computeOffset(
                context,
                webView.contentHeight,
                config.pxOffset
            )
            // Adding the ad's own y cancels its movement: a content point at c appears at screen y
            // c − offset. With an offset of 150, an ad at 400 scrolls to 550 and an ad at 200 to
            // 350, and in both cases the content top sits at −150.
            webView.scrollTo(0, (adLocationOnScreen[1] + scrollTo))
        }
    }

    override fun onViewAttachedToWindow(view: View?) {
        viewTreeObserver = adViewRef.get()?.viewTreeObserver?.also{ it.addOnScrollChangedListener(this) }
        adViewRef.get()?.post { onScrollChanged() }
    }

    override fun onViewDetachedFromWindow(view: View?) {
        detach()
    }

    companion object Factory {
        fun create(
            interscrollerConfig: InterscrollerConfig,
            adView: WeakReference<View>,
            webViewWeakRef: WeakReference<WebView>,
            lifecycle: Lifecycle,
        ) = Interscroller(
            config = interscrollerConfig,
            adView = adView,
            webViewWeakRef = webViewWeakRef,
            lifecycle = lifecycle
        )
    }
}
