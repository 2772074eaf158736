/*
 * Wraps another AdPresenter and rewrites only size-change signals. Their width and height go
 * through AdContainerSizeCalculator against the container held as the ad view's first child, and a
 * new SizeChangedEvent with the computed size is forwarded. All other signals reach the delegate
 * unchanged.
 */
package app.ads.sizing

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import app.zenvirio.view.ZenviRioView
import be.pellatix.advertising.banner.base.view.AdContainer

class DelegatingAdResponseListener(
    private val ad: ZenviRioView,
    private val delegatedAdResponseListener: AdPresenter,
    private val adContainerSizeCalculator: AdContainerSizeCalculator
): AdPresenter {
    override fun onSignal(adResponse: AdSignal) {
        val response: AdSignal = when (adResponse) {
            is AdSignal.AdEvent.SizeChangedEvent -> {
                val size: AdSize2 = adContainerSizeCalculator.measure(
                    width = adResponse.width,
                    height = adResponse.height,
                    adContainer = adContainer
                )

                AdSignal.AdEvent.SizeChangedEvent(width = size.width, height = size.height)
            }
            else -> adResponse
        }

        return delegatedAdResponseListener.onSignal(response)
    }

    private val adContainer: AdContainer
        get() {
            // Looked up on each access rather than stored, so the cast runs on every size event
            // and throws if the first child is not an AdContainer.
            return ad.getChildAt(0) as AdContainer
        }

    companion object Factory {
        fun create(
            ad: ZenviRioView,
            delegatedAdResponseListener: AdPresenter,
            adContainerSizeCalculator: AdContainerSizeCalculator
        ): DelegatingAdResponseListener {
            return DelegatingAdResponseListener(ad, delegatedAdResponseListener, adContainerSizeCalculator)
        }
    }
}
