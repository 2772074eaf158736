package adresponse

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.AdViewBinder
import app.ads.config.AdUx
import be.pellatix.advertising.banner.base.view.AdContainer

/**
 * Shows the state of the ad in its container: the ad once received, sized to its new height, and on an
 * error either the error label or, for a collapsing container, nothing at all.
 */
class AdContainerAdResponseListener(
    private val adContainer: AdContainer,
    private val binder: AdViewBinder<AdContainer>,
    private val adUx: AdUx,
) : AdPresenter {
    override fun onSignal(signal: AdSignal) {
        when (signal) {
            is AdSignal.AdEvent.AdReceivedEvent -> adContainer.showAd()
            is AdSignal.AdEvent.SizeChangedEvent -> {
                binder.updateAt(adContainer, adUx, signal.height)
                adContainer.showAd()
            }
            is AdSignal.AdError -> if (adUx.shouldCollapse) adContainer.hide() else adContainer.showError()
            else -> {}
        }
    }

    companion object Factory {
        fun create(adContainer: AdContainer, binder: AdViewBinder<AdContainer>, adUx: AdUx) =
            AdContainerAdResponseListener(adContainer, binder, adUx)
    }
}
