package app.ads2

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

/**
 * Turns the callbacks of a Google ad view, other than a loaded ad, into the signals of its presenter.
 */
class AdEventListener(private val listener: AdPresenter) {
    fun onAdFailedToLoad(error: LoadAdError) {
        listener.onSignal(
            when (error.code) {
                AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdSignal.AdError.InternalError
                AdRequest.ERROR_CODE_INVALID_REQUEST -> AdSignal.AdError.InvalidRequestError
                AdRequest.ERROR_CODE_NETWORK_ERROR -> AdSignal.AdError.NetworkError
                AdRequest.ERROR_CODE_NO_FILL -> AdSignal.AdError.NoFillError
                else -> AdSignal.AdError.GenericError("Failed to load the DFP ad. Error code: ${error.code} reason: ${error.message}")
            }
        )
    }

    fun onAdClicked() = listener.onSignal(AdSignal.AdEvent.AdClickedEvent)

    fun onAdImpression() = listener.onSignal(AdSignal.AdEvent.AdImpressionEvent)

    fun onAdOpened() = listener.onSignal(AdSignal.AdEvent.AdOverlayOpenedEvent)

    fun onAdClosed() = listener.onSignal(AdSignal.AdEvent.UserReturnEvent)

    companion object Factory {
        fun create(listener: AdPresenter) = AdEventListener(listener)
    }
}
