/*
 * Builds the view for one banner ad config and loads the matching provider's ad into it. Provider
 * managers are created lazily on first use, then shared by every view this factory makes. create()
 * sets up a container, a fan-out listener, performance analysis and viewport observers, then calls
 * showAd() at once or when the container nears the viewport. showAd() checks feature flags, asks
 * the provider's manager for a view, attaches advanced-ad handling and adds the view to the
 * container.
 */
package app.advertising

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.AdUxViewBinder
import ads.banner.react.AdViewBinder
import ads.banner.react.ImageLoader
import ads.banner.react.ViewProvider
import ads.model.AdConfig
import app.ads2.DfpBannerManager
import app.config.DfpInitialisationConfig
import app.config.FeatureFlags
import app.config.PrivivanInitialisationConfig
import app.display.ClickHandler
import app.plista.PlistaAdvertisingManager
import app.melsadex.MelsadexAdProvider
import adresponse.AdContainerAdResponseListener
import adresponse.MultiAdResponseListener
import be.pellatix.advertising.banner.base.view.AdContainer
import be.pellatix.advertising.banner.features.AdViewportObserver
import be.pellatix.advertising.banner.features.advancedads.AdvancedAd
import be.pellatix.advertising.banner.omsdk.OpenMeasurementAdvertisingManager
import outbrain.OutbrainAdProvider
import performance.AdPerformanceAnalyzer
import privivan.PrivivanAdvertisingManager

/**
 * Every collaborator arrives as a factory or binder, so callers can supply their own while the
 * secondary constructor fills in defaults.
 */
class BannerAdViewFactory internal constructor(
  private val featureFlags: FeatureFlags,
  private val dfpInitialisation: DfpInitialisationConfig,
  private val privivanInitialisation: PrivivanInitialisationConfig,
  private val melsadexPlacementId: Int?,
  private val outbrainPartnerKey: String?,
  private val plistaPublicKey: String?,
  private val plistaFlag: Boolean,
  private val imageLoader: ImageLoader?,
  private val dfpAdvertisingManagerFactory: DfpBannerManager.Factory,
  private val melsadexAdvertisingManagerFactory: MelsadexAdProvider.Factory,
  private val outbrainAdvertisingManagerFactory: OutbrainAdProvider.Factory,
  private val privivanAdvertisingManagerFactory: PrivivanAdvertisingManager.Factory,
  private val openMeasurementAdvertisingManagerFactory: OpenMeasurementAdvertisingManager.Factory,
  private val plistaAdvertisingManagerFactory: PlistaAdvertisingManager.Factory,
  private val adContainerFactory: AdContainer.Factory,
  private val adViewportObserverFactory: AdViewportObserver.Factory,
  private val adPerformanceAnalyzerFactory: AdPerformanceAnalyzer.Factory,
  private val advancedAdFactory: AdvancedAd.Factory,
  private val adContainerAdResponseListenerFactory: AdContainerAdResponseListener.Factory,
  private val multiAdResponseListenerFactory: MultiAdResponseListener.Factory,
  private val adContainerViewDecorator: AdViewBinder<AdContainer>
) : ViewProvider<AdConfig, ViewGroup>() {

  /**
   * The bare class names passed below are their companion objects acting as factories; only the
   * feature flags have no default.
   */
  internal constructor(
    featureFlags: FeatureFlags,
    dfpInitialisation: DfpInitialisationConfig = DfpInitialisationConfig(),
    privivanInitialisation: PrivivanInitialisationConfig = PrivivanInitialisationConfig(),
    melsadexPlacementId: Int? = null,
    outbrainPartnerKey: String? = null,
    plistaPublicKey: String? = null,
    plistaFlag: Boolean = false,
    imageLoader: ImageLoader? = null
  ) : this(
    featureFlags,
    dfpInitialisation,
    privivanInitialisation,
    melsadexPlacementId,
    outbrainPartnerKey,
    plistaPublicKey,
    plistaFlag,
    imageLoader,
    DfpBannerManager,
    MelsadexAdProvider,
    OutbrainAdProvider,
    PrivivanAdvertisingManager,
    OpenMeasurementAdvertisingManager,
    PlistaAdvertisingManager,
    AdContainer,
    AdViewportObserver,
    AdPerformanceAnalyzer,
    AdvancedAd,
    AdContainerAdResponseListener,
    MultiAdResponseListener,
    AdUxViewBinder()
  )

  /**
   * Runs on the first read of dfpManager, and only then converts the bidder configs.
   */
  private val dfpManagerLazy = lazy { dfpAdvertisingManagerFactory.create(dfpInitialisation.toBidderConfigs()) }

  /**
   * A missing placement id throws only when Melsadex is first used, not at construction; a failed
   * lazy initializer stays uninitialised, so every later use throws again.
   */
  private val melsadexManagerLazy = lazy {
    melsadexPlacementId?.let(melsadexAdvertisingManagerFactory::create) ?: error("You did not provide a Melsadex placement id. Please provide one to ensure that Melsadex works.")
  }

  /**
   * Needs both values; the image loader is checked only once a partner key exists, so a missing
   * key reports the partner-key error first.
   */
  private val outbrainManagerLazy = lazy {
    outbrainPartnerKey?.let { partnerKey ->
      outbrainAdvertisingManagerFactory.create(partnerKey, imageLoader ?: error("You did not provide an image loader for Native ads. Without this images can not be loaded."))
    } ?: error("You did not provide an Outbrain partner key. Please provide one to ensure that Outbrain works.")
  }

  /**
   * The member id gates creation; the other Privivan settings are passed through unchecked.
   */
  private val privivanManagerLazy = lazy {
    privivanInitialisation.memberId?.let { memberId ->
      privivanAdvertisingManagerFactory.create(
        memberId,
        privivanInitialisation.mapHeaderBidderConfigs(),
        privivanInitialisation.enableTestMode,
        privivanInitialisation.nativeTemplates
      )
    } ?: error("You did not provide a Privivan member id. Please provide one to ensure that Privivan works.")
  }

  /**
   * This is the one provider here that needs no configuration, so it has no error path in this
   * file.
   */
  private val openMeasurementManagerLazy = lazy {
    openMeasurementAdvertisingManagerFactory.create()
  }

  /**
   * Same order as Outbrain: the public key is checked first, the image loader only after it.
   */
  private val plistaManagerLazy = lazy {
    plistaPublicKey?.let { key ->
      plistaAdvertisingManagerFactory.create(
        key,
        plistaFlag,
        imageLoader ?: error("You did not provide an image loader for Native ads. Without this images can not be loaded.")
      )
    } ?: error("You did not provide a Plista Public Key")
  }

  /**
   * Returns the container straight away, before any ad view has been added; the ad arrives later
   * through showAd().
   */
  override fun create(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    config: AdConfig,
    listener: AdPresenter
  ): ViewGroup {
    val adContainer = adContainerFactory.create(context)
    // The container is styled from the UX settings before any listener can react to responses.
    adContainerViewDecorator.update(adContainer, config.adUx)

    // One listener fans out to both the container's own response handling and the caller's
    // presenter, and it is passed on as the tracker.
    val multiAdResponseListener = multiAdResponseListenerFactory.create().apply {
      add(
        adContainerAdResponseListenerFactory.create(
          adContainer,
          adContainerViewDecorator,
          config.adUx
        )
      )
      add(listener)
    }

    // The viewport observers and the ad load are set up inside the block handed to the performance
    // analyzer together with the combined listener.
    adPerformanceAnalyzerFactory.create(config.adPerformance).analyze(multiAdResponseListener) {
      // Always observe the viewport, even when it doesn't have to trigger the loading at a distance
      // from the viewport.
      adViewportObserverFactory.create(adContainer, 0, 0, lifecycleOwner.lifecycle) {
        listener.onSignal(AdSignal.AdEvent.ViewportEvent)
      }
      // With lazy loading, the second observer uses the configured thresholds to start the load;
      // otherwise the ad is requested immediately.
      if (config.adUx.lazyLoadingEnabled) {
        adViewportObserverFactory.create(adContainer, config.adUx.lazyLoadingThreshold, config.adUx.lazyLoadingThresholdUp, lifecycleOwner.lifecycle) {
          showAd(context, lifecycleOwner, config, multiAdResponseListener, adContainer)
        }
      } else showAd(context, lifecycleOwner, config, multiAdResponseListener, adContainer)
    }
    return adContainer
  }

  /**
   * A click resets the shared manager of the config's provider. The when has no else, so a new
   * AdConfig subtype must be added here, in isAdTypeEnabled and in createAdView.
   */
  private fun createClickHandler(config: AdConfig): ClickHandler {
    return when (config) {
      is AdConfig.DfpConfig -> object : ClickHandler {
        override fun onClick() {
          dfpManager.reset()
        }
      }
      is AdConfig.MelsadexConfig -> object : ClickHandler {
        override fun onClick() {
          melsadexManager.reset()
        }
      }
      is AdConfig.OutbrainConfig -> object : ClickHandler {
        override fun onClick() {
          outbrainManager.reset()
        }
      }
      is AdConfig.PrivivanConfig -> object : ClickHandler {
        override fun onClick() {
          privivanManager.reset()
        }
      }
      is AdConfig.OpenMeasurementConfig -> object : ClickHandler {
        override fun onClick() {
          openMeasurementManager.reset()
        }
      }
      is AdConfig.PlistaConfig -> object : ClickHandler {
        override fun onClick() {
          plistaManager.reset()
        }
      }
    }
  }

  /**
   * These delegates capture the Lazy fields above when the object is initialised, so they must
   * stay declared after those fields.
   */
  private val dfpManager: DfpBannerManager by dfpManagerLazy
  private val melsadexManager: MelsadexAdProvider by melsadexManagerLazy
  private val outbrainManager: OutbrainAdProvider by outbrainManagerLazy
  private val privivanManager: PrivivanAdvertisingManager by privivanManagerLazy
  private val openMeasurementManager: OpenMeasurementAdvertisingManager by openMeasurementManagerLazy
  private val plistaManager: PlistaAdvertisingManager by plistaManagerLazy

  // Checks whether the feature flags enable the ad type of this config
  private fun isAdTypeEnabled(adConfig: AdConfig): Boolean {
    // Because showAd checks this before createAdView, a disabled provider's manager is never
    // created and its missing keys never throw.
    return when (adConfig) {
      is AdConfig.DfpConfig -> featureFlags.dfpEnabled
      is AdConfig.PrivivanConfig -> featureFlags.privivanEnabled
      is AdConfig.MelsadexConfig -> featureFlags.melsadexEnabled
      is AdConfig.OutbrainConfig -> featureFlags.outbrainEnabled
      is AdConfig.PlistaConfig -> featureFlags.plistaEnabled
      is AdConfig.OpenMeasurementConfig -> featureFlags.openMeasurementEnabled
    }
  }

  /**
   * A disabled type emits TechnologyDisabledError and creates nothing.
   */
  private fun showAd(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    config: AdConfig,
    tracker: MultiAdResponseListener,
    adContainer: AdContainer
  ) {
    if (isAdTypeEnabled(config)) {
      val adView = createAdView(context, lifecycleOwner, config, tracker)
      // When the manager returns no view, no loading signal is sent and the container stays empty;
      // this method reports nothing more.
      if (adView != null) {
        // The advanced-ad wrapper gets the view, the owner's lifecycle and the provider's click
        // handler before the view is shown.
        advancedAdFactory.create(adView, lifecycleOwner.lifecycle, createClickHandler(config))

        // The loading signal goes out just before the view is added to the container.
        tracker.onSignal(AdSignal.AdEvent.AdLoadingEvent)
        adContainer.addAd(adView)
      }
    } else tracker.onSignal(AdSignal.AdError.TechnologyDisabledError)
  }

  /**
   * The first branch taken for a provider triggers that manager's lazy creation, which can throw
   * if its required keys or image loader were not supplied.
   */
  private fun createAdView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    adConfig: AdConfig,
    tracker: MultiAdResponseListener
  ): View? {
    return when (adConfig) {
      is AdConfig.DfpConfig -> dfpManager.create(context, lifecycleOwner, adConfig.toAdConfig(), tracker)
      is AdConfig.MelsadexConfig -> melsadexManager.create(context, lifecycleOwner, adConfig.toAdConfig(), tracker)
      is AdConfig.OutbrainConfig -> outbrainManager.create(context, lifecycleOwner, adConfig.toAdConfig(), tracker)
      is AdConfig.PrivivanConfig -> privivanManager.create(context, lifecycleOwner, adConfig.toAdConfig(), tracker)
      is AdConfig.OpenMeasurementConfig -> openMeasurementManager.create(context, lifecycleOwner, adConfig.toAdConfig(), tracker)
      is AdConfig.PlistaConfig -> plistaManager.create(context, lifecycleOwner, adConfig.toAdConfig(), tracker)
    }
  }
}
