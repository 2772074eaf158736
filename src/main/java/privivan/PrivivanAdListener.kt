/*
 * Translates ad SDK callbacks into AdSignal values for an AdPresenter. Regular and lazy loads
 * share notifyAdLoaded. It signals receipt with the creative id, then, for banner views only,
 * hands the creative size to CreativeSizeHandler, which sends a second signal. Native responses
 * are signalled the same way, then wrapped and passed to the NativeAdHandler. Request failures map
 * the known result codes to specific errors and any other code to a generic error.
 */
package privivan

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal.AdError
import ads.banner.react.AdSignal.AdEvent
import app.ads.NativeAdResponseModel
import com.appnexus.opensdk.AdListener
import com.appnexus.opensdk.AdView
import com.appnexus.opensdk.BannerAdView
import com.appnexus.opensdk.NativeAdResponse
import com.appnexus.opensdk.ResultCode

class PrivivanAdListener(
    private val listener: AdPresenter,
    private val privivanAdLoadedHandler: CreativeSizeHandler,
    private val privivanNativeAdHandler: NativeAdHandler
) : AdListener {
    companion object {
        fun create(
            listener: AdPresenter,
            privivanAdLoadedHandler: CreativeSizeHandler,
            privivanNativeAdHandler: NativeAdHandler
        ) = PrivivanAdListener(
            listener, privivanAdLoadedHandler, privivanNativeAdHandler
        )
    }

    /**
     * Receipt is always signalled before any size or visibility change. A view that is not a
     * BannerAdView gets only the receipt signal.
     */
    fun notifyAdLoaded(adView: AdView) {
        listener.onSignal(AdEvent.AdReceivedEvent(adView.adResponseInfo.creativeId))
        (adView as? BannerAdView)
            ?.let { bannerAdView ->
                privivanAdLoadedHandler.handleCreativeSize(
                    adView,
                    listener,
                    bannerAdView.creativeWidth,
                    bannerAdView.creativeHeight
                )
            }
    }

    override fun onAdClicked(adView: AdView) {
        listener.onSignal(AdEvent.AdClickedEvent)
    }

    override fun onAdCollapsed(adView: AdView) {
        // Collapsing is not reported to the listener.
    }

    override fun onAdExpanded(adView: AdView) {
        listener.onSignal(AdEvent.AdOverlayOpenedEvent)
    }

    override fun onAdLoaded(adView: AdView) {
        notifyAdLoaded(adView)
    }

    /**
     * For example, UNABLE_TO_FILL becomes NoFillError. An unlisted code becomes GenericError, with
     * the numeric code in its message.
     */
    override fun onAdRequestFailed(adView: AdView, resultCode: ResultCode) {
        listener.onSignal(
            when (resultCode.code) {
                ResultCode.INTERNAL_ERROR -> AdError.InternalError
                ResultCode.INVALID_REQUEST -> AdError.InvalidRequestError
                ResultCode.NETWORK_ERROR -> AdError.NetworkError
                ResultCode.UNABLE_TO_FILL -> AdError.NoFillError
                else -> AdError.GenericError("Some unknown failure happened while loading the ad. The error code is: ${resultCode.code}")
            }
        )
    }

    override fun onLazyAdLoaded(adView: AdView) {
        notifyAdLoaded(adView)
    }

    /**
     * Two signals are sent in order: the plain click, then the URL for the app to handle. This is
     * the path used when the click-through action returns the URL instead of opening it.
     */
    override fun onAdClicked(adView: AdView, url: String) {
        listener.onSignal(AdEvent.AdClickedEvent)
        listener.onSignal(AdEvent.UnhandledClickEvent(url))
    }

    /**
     * The receipt signal comes before the response is handed to the native handler.
     */
    override fun onAdLoaded(nativeAdResponse: NativeAdResponse) {
        listener.onSignal(AdEvent.AdReceivedEvent(nativeAdResponse.adResponseInfo.creativeId))
        privivanNativeAdHandler.handleNativeAd(NativeAdResponseModel(nativeAdResponse))
    }
}
