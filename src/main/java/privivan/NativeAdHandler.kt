package privivan

import app.ads.NativeAdResponseModel

/**
 * Receives native ad responses passed on by PrivivanAdListener.
 */
interface NativeAdHandler {
    fun handleNativeAd(nativeAdResponse: NativeAdResponseModel)
}
