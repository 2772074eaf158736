/*
 * Configures an SDK banner view from a PrivivanAdConfig and returns it wrapped in PrivivanAd right
 * away, while keyword gathering and loading continue in a coroutine. Some settings are not scoped
 * to one banner. Test mode is set on construction through static SDKSettings. One-pixel impression
 * counting is set through SDKSettings on every create. WebView scroll prevention is switched off
 * on reset. Every create also overwrites the single video player settings object held by this
 * manager, so the last config applied wins. All collaborators are constructor parameters with
 * defaults, so each can be substituted.
 */
package privivan

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.ViewProvider
import app.ads.PrivivanAdConfig
import be.pellatix.advertising.banner.base.model.OpenAdBehavior
import be.pellatix.advertising.banner.privivan.model.NativeTemplate
import be.pellatix.advertising.banner.privivan.view.PrivivanAd
import com.appnexus.opensdk.ANClickThroughAction
import com.appnexus.opensdk.ANVideoPlayerSettings
import com.appnexus.opensdk.AdSize
import com.appnexus.opensdk.BannerAdView
import com.appnexus.opensdk.SDKSettings
import coroutine.CoroutineDispatchers
import coroutine.LifecycleScopes
import enhancer.RequestEnhancer
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds PrivivanAd views for one placement. Keywords are gathered on the IO dispatcher, and the ad
 * is requested on the main dispatcher.
 */
class PrivivanAdvertisingManager(
    private val placementId: Int,
    requestEnhancers: List<RequestEnhancer>,
    testMode: Boolean,
    private val nativeTemplates: List<NativeTemplate>,
    private val bannerAdViewFactory: BannerAdViewFactory = BannerAdViewFactory,
    private val privivanCustomKeyWordsProcessor: CustomKeyWordsProcessor =
        DefaultPrivivanCustomKeyWordsProcessor(requestEnhancers = requestEnhancers),
    private val scopeProvider: LifecycleScopes = LifecycleScopes,
    private val dispatchers: CoroutineDispatchers = CoroutineDispatchers,
    private val videoPlayerSettings: ANVideoPlayerSettings = ANVideoPlayerSettings.getVideoPlayerSettings(),
) : ViewProvider<PrivivanAdConfig, PrivivanAd>() {
    /**
     * Uses the default factory, keyword processor, scopes, dispatchers and video settings.
     */
    companion object Factory {
        fun create(
            placementId: Int,
            requestEnhancers: List<RequestEnhancer>,
            testMode: Boolean,
            nativeTemplates: List<NativeTemplate>
        ): PrivivanAdvertisingManager {
            return PrivivanAdvertisingManager(placementId, requestEnhancers, testMode, nativeTemplates)
        }
    }

    /**
     * testMode is used only here and is not stored.
     */
    init {
        SDKSettings.enableTestMode(testMode)
    }

    /**
     * The parent reset runs first, then scroll prevention is turned off globally.
     */
    override fun reset() {
        super.reset()
        SDKSettings.setPreventWebViewScrolling(false)
    }

    override fun create(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        config: PrivivanAdConfig,
        listener: AdPresenter
    ): PrivivanAd {
        val bannerAd = bannerAdViewFactory.createBannerAdView(context)
        // The placement id and the config's inventory code together identify the inventory to
        // request.
        bannerAd.setInventoryCodeAndMemberID(placementId, config.inventoryCode)
        // The when expression is exhaustive, so adding an OpenAdBehavior value breaks compilation
        // here until it is mapped. RETURN_URL makes the SDK hand the click URL back through the
        // listener's URL click callback instead of opening it.
        bannerAd.setClickThroughAction(
            when (config.adUx.openAdBehavior) {
                OpenAdBehavior.openExternalBrowser -> ANClickThroughAction.OPEN_DEVICE_BROWSER
                OpenAdBehavior.openPlatformBrowser -> ANClickThroughAction.RETURN_URL
                OpenAdBehavior.openSDKBrowser -> ANClickThroughAction.OPEN_SDK_BROWSER
            }
        )
        // Zero disables automatic refresh, so a new ad loads only when loadAd is called again.
        bannerAd.setAutoRefreshInterval(0)
        bannerAd.setAllowBannerDemand(config.adType.banner)
        // When the config has a renderer id, native demand is enabled with that renderer.
        // Otherwise the overload without one is used.
        config.nativeAdConfig.rendererId?.let {
            bannerAd.setAllowNativeDemand(
                config.adType.native,
                it
            )
        } ?: bannerAd.setAllowNativeDemand(config.adType.native)
        bannerAd.setAllowVideoDemand(config.adType.video)
        bannerAd.setAdSizes(config.sizes.map { AdSize(it.width, it.height) })
        // This is a static setting, so the latest created banner's config applies to all banners.
        SDKSettings.setCountImpressionOn1pxRendering(config.adPerformance.onePxImpressionTracking)
        // These setters mutate the shared settings object, so banners created earlier are affected
        // too.
        videoPlayerSettings.shouldShowTopBar(config.adUx.showVideoTopBar)
        videoPlayerSettings.shouldShowAdText(config.adUx.showVideoAdText)
        videoPlayerSettings.setAdText(config.adUx.videoAdText)
        videoPlayerSettings.shouldShowFullScreenControl(config.adUx.showVideoFullScreenControl)
        videoPlayerSettings.shouldShowClickThroughControl(config.adUx.showVideoLearnMoreControl)
        videoPlayerSettings.setClickThroughText(config.adUx.videoLearnMoreText)
        videoPlayerSettings.shouldShowVolumeControl(config.adUx.showVideoVolumeControl)

        // Keyword processing finishes before loadAd runs, so every keyword is on the request. Both
        // steps run in the scope obtained for the lifecycle owner.
        scopeProvider.lifecycleScope(lifecycleOwner)
            .launch(dispatchers.ioDispatcher) {
                privivanCustomKeyWordsProcessor.process(bannerAd, config)
                withContext(dispatchers.mainDispatcher) {
                    // Only OutOfMemoryError is caught and reported as a low-memory error. Other
                    // failures from loadAd propagate out of the coroutine.
                    try {
                        bannerAd.loadAd()
                    } catch (e: OutOfMemoryError) {
                        listener.onSignal(AdSignal.AdError.LowMemoryError)
                    }
                }
            }

        // The ad is returned while loading may still be pending. shouldCollapse decides whether a
        // 1x1 creative hides the view as GONE or as INVISIBLE.
        return PrivivanAd(
            bannerAd,
            lifecycleOwner.lifecycle,
            listener,
            CreativeSizeHandler(config.adUx.shouldCollapse),
            nativeTemplates,
            config.nativeAdConfig,
        )
    }
}
