package app.ads2

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.VisibilityController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference

/**
 * The listener of a DFP ad view: a loaded ad is reported with its size, which the handler may turn
 * into a brand-safety block; the other callbacks go through [AdEventListener].
 */
class DfpAdListener(
    private val adViewRef: WeakReference<AdManagerAdView>,
    private val adLoadedHandler: VisibilityController,
    private val listener: AdPresenter,
    private val events: AdEventListener,
) : AdListener() {
    override fun onAdLoaded() {
        val adView = adViewRef.get() ?: return
        listener.onSignal(AdSignal.AdEvent.AdReceivedEvent())
        val size = adView.adSize ?: return
        adLoadedHandler.updateVisibility(adView, listener, size.width, size.height)
    }

    override fun onAdFailedToLoad(error: LoadAdError) = events.onAdFailedToLoad(error)

    override fun onAdClicked() = events.onAdClicked()

    override fun onAdImpression() = events.onAdImpression()

    override fun onAdOpened() = events.onAdOpened()

    override fun onAdClosed() = events.onAdClosed()

    companion object Factory {
        fun create(
            adViewRef: WeakReference<AdManagerAdView>,
            adLoadedHandler: VisibilityController,
            listener: AdPresenter,
            adListenerFactory: AdEventListener.Factory,
        ) = DfpAdListener(adViewRef, adLoadedHandler, listener, adListenerFactory.create(listener))
    }
}
