package outbrain

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.BaseAdView2
import ads.banner.react.DimensionConverter
import ads.banner.react.DimensionConverterImpl
import java.lang.ref.WeakReference

/**
 * Wraps an [AdPresenter] and holds the linked view in a weak reference.
 * For [AdSignal.AdEvent.AdReceivedEvent], if the view is still alive, a size change with the
 * view's measured width is posted to it.
 * All signals are forwarded to the wrapped listener.
 */
class WeakViewResponseListener(view: BaseAdView2<*, *>, private val baseAdResponseListener: AdPresenter, private val dpPixelConverter: DimensionConverter = DimensionConverterImpl) : AdPresenter {

    /**
     * A weak reference, so this listener does not keep the view alive.
     */
    private val viewRef = WeakReference(view)

    val adView: BaseAdView2<*, *>?
        get() = viewRef.get()

    override fun onSignal(adResponse: AdSignal) {
        if (adResponse is AdSignal.AdEvent.AdReceivedEvent) {
            // Posted, so measuredWidth is read on a later main-loop turn. The received event below
            // therefore reaches the wrapped listener first.
            adView?.let { view -> view.post { notifyMeasuredWidth(view, this@WeakViewResponseListener) } }

        }
        baseAdResponseListener.onSignal(adResponse)
    }

    override fun destroy() {
        baseAdResponseListener.destroy()
        // After destroy adView is null, so later received events post nothing.
        viewRef.clear()
    }

    companion object Factory {
        fun create(adView: BaseAdView2<*, *>, baseAdResponseListener: AdPresenter): WeakViewResponseListener =
            WeakViewResponseListener(adView, baseAdResponseListener)

        private fun notifyMeasuredWidth(adView: BaseAdView2<*, *>, listener: WeakViewResponseListener) {
			val widthPx = adView.measuredWidth
			val widthDp = listener.dpPixelConverter.pxToDp(adView.context, widthPx)
			// Height is fixed at 250, while width follows the view, converted from pixels.
			listener.baseAdResponseListener.onSignal(AdSignal.AdEvent.SizeChangedEvent(widthDp, 250))
		}
	}
}
