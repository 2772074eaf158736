/*
 * Builds a banner ad view from an ad configuration when consent allows it, and returns it wrapped
 * in a DfpAd right away while the ad request is still being prepared. The request is built on the
 * IO dispatcher inside the owner's lifecycle scope and then loaded on the main dispatcher. Missing
 * consent and low memory during loading reach the presenter only as error signals.
 */
package app.ads2

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.ViewProvider
import ads.banner.react.VisibilityController
import ads.config2.AdConfig
import ads.config2.toAdSize
import be.pellatix.advertising.banner.dfp.view.DfpAd
import coroutine.CoroutineDispatchers
import coroutine.LifecycleScopes
import enhancer.RequestEnhancer
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DfpBannerManager (
    requestEnhancers: List<RequestEnhancer>,
    private val adManagerAdViewFactory: AdManagerAdViewFactory = AdManagerAdViewFactory,
    private val dfpRequestBuilder: DfpRequestBuilder2 = DfpRequestBuilder(requestEnhancers),
    private val scopeProvider: LifecycleScopes = LifecycleScopes,
    private val dispatchers: CoroutineDispatchers = CoroutineDispatchers
) : ViewProvider<AdConfig, DfpAd?>() {

    /**
     * Shortcut that builds a manager with every default collaborator, so only the request
     * enhancers are chosen by the caller.
     */
    companion object Factory {
        fun create(requestEnhancers: List<RequestEnhancer>) =
            DfpBannerManager(requestEnhancers)
    }

    override fun create(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        config: AdConfig,
        listener: AdPresenter,
    ): DfpAd? {
        // Without consent no view is created and the caller gets null, so the presenter learns of
        // the refusal only through this signal.
        if (!config.consents.canShowGoogleAds) {
            listener.onSignal(AdSignal.AdError.ConsentRequiredError)
            return null
        }
        val adView = adManagerAdViewFactory.create(context)

        adView.adUnitId = config.adUnit
        adView.adSizes = config.sizes.map { it.toAdSize() }.toTypedArray()

        // The DfpAd below is returned before this block runs, so the view is in place before its
        // ad is loaded.
        scopeProvider.lifecycleScope(lifecycleOwner).launch(dispatchers.ioDispatcher) {
            val request = dfpRequestBuilder.buildRequest(context, config, listener).build()
            // Building the request may run off the main thread, but loadAd is always called back
            // on the main dispatcher.
            withContext(dispatchers.mainDispatcher) {
                try {
                    adView.loadAd(request)
                } catch (ex: OutOfMemoryError) {
                    listener.onSignal(AdSignal.AdError.LowMemoryError)
                }
            }
        }
        return DfpAd(
            adView,
            lifecycleOwner.lifecycle,
            listener,
            VisibilityController(config.adUx.shouldCollapse)
        )
    }
}
