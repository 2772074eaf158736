/*
 * Android view that hosts a native ad inside the React UI. loadAd parses the incoming properties
 * and builds an AdConfig. It then wraps response handling in a chain of listeners chosen by config
 * type and passes the config and chain to requestAd. Every chain holds the default listener, which
 * relays signals to React through the communicator and message transformer. A parse failure
 * requests no ad and sends a ConfigParseError through a default listener instead. destroyAd reads
 * the listener, so it must follow a loadAd call.
 */
package app.zenvirio.view

import ad.config.AdConfigDispatcher as JalteNiaConfigBuilder
import ad.config.StackTraceFormatter
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.BaseAdView2
import ads.banner.react.ConfigParser
import ads.banner.react.DimensionConverter
import ads.banner.react.DimensionConverterImpl
import ads.banner.react.ZenviRioListener
import ads.model.AdConfig
import ads.banner.react.communication.NativeToReactCommunicator
import ads.banner.react.communication.ReactMessageTransformer
import app.advertising.BannerAdViewFactory
import app.ads.sizing.AdContainerSizeCalculator
import app.ads.sizing.DelegatingAdResponseListener
import app.melsadex.AdResponseListener
import be.pellatix.advertising.banner.base.ParsingException
import be.pellatix.advertising.banner.base.view.AdContainer
import be.pellatix.advertising.banner.dfp.view.DfpAd
import be.pellatix.advertising.banner.melsadex.MelsadexAd
import be.pellatix.advertising.banner.privivan.view.PrivivanAd
import com.facebook.react.bridge.ReactContext
import outbrain.WeakViewResponseListener
import ui.measure.ViewMeasurer
import android.annotation.SuppressLint
import android.view.ViewGroup

/**
 * Responsible for rendering native ad views that are displayed in the React part of this app.
 * It furthermore communicates ad signals to the React part of this app through the
 * [nativeToReactCommunicator].
 */
@SuppressLint("ViewConstructor")
class ZenviRioView (
    context: ReactContext,
    adManager: BannerAdViewFactory,
    private val jalteNiaConfigBuilder: JalteNiaConfigBuilder = JalteNiaConfigBuilder(),
    private val stackTraceStringBuilder: StackTraceFormatter = StackTraceFormatter(),
    private val dpPixelConverter: DimensionConverter = DimensionConverterImpl,
    private val propertiesProcessor: ConfigParser = ConfigParser(),
    reactNativeLayoutHacker: ViewMeasurer = ViewMeasurer(dpPixelConverter),
    private val defaultZenviRioResponseListenerFactory: ZenviRioListener.Factory = ZenviRioListener.Factory,
    private val nativeToReactCommunicator: NativeToReactCommunicator = NativeToReactCommunicator(),
    private val reactMessageTransformer: ReactMessageTransformer = ReactMessageTransformer(),
    private val outbrainZenviRioResponseListenerFactory: WeakViewResponseListener.Factory = WeakViewResponseListener.Factory,
    private val melsadexZenviRioResponseListenerFactory: AdResponseListener.Factory = AdResponseListener.Factory,
    private val zenviRioContainerAdResponseListenerFactory: DelegatingAdResponseListener.Factory = DelegatingAdResponseListener.Factory,
    adContainerSizeCalculatorFactory: AdContainerSizeCalculator.Factory = AdContainerSizeCalculator.Factory,
): BaseAdView2<AdConfig, ViewGroup>(context, reactNativeLayoutHacker, adManager) {

    /**
     * Every instance gets the same content description, set before any ad is loaded.
     */
    init {
        contentDescription = "RNAd"
    }

    /**
     * Assigned by loadAd on both the success and the parse-error path; as lateinit, reading it
     * before any loadAd throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: AdPresenter

    /**
     * Clears the views of a Dfp, Melsadex or Privivan ad, detaches this view, then destroys the current
     * listener.
     */
    fun destroyAd() {
        // Only the first child is inspected; with no children getChildAt returns null, which
        // matches no branch, and a container whose ad is none of the three types is also left
        // untouched.
        val mChild = getChildAt(0)
        when (mChild) {
            is AdContainer -> {
                when (val ad = mChild.ad) {
                    is DfpAd -> {
                        ad.removeAllViews()
                    }
                    is MelsadexAd -> {
                        ad.removeAllViews()
                    }
                    is PrivivanAd -> {
                        ad.removeAllViews()
                    }
                }
            }
        }
        // Runs after the ad's views are cleared and before the listener is destroyed.
        this.detachFromParent()
        listener.destroy()
    }

    /**
     * Only ParsingException is caught; any other exception from parsing, config building or
     * requesting propagates to the caller.
     */
    fun loadAd(properties: Map<String, Any>) {
        try {
            // Destructuring takes the parse result's first four components in this order; the
            // third is passed on as the transition id.
            val (staticConfig, consents, adTransitionId, clientTargeting) = propertiesProcessor.parse(properties)
            renderAd(staticConfig, consents, adTransitionId,clientTargeting)
        } catch (e: ParsingException) {
            // With no config to choose a chain from, only the plain default listener is built.
            listener =
                defaultZenviRioResponseListenerFactory.create(
                    this,
                    nativeToReactCommunicator,
                    reactMessageTransformer
                )
            // The parse error's formatted stack trace is sent as the signal, and no ad is
            // requested.
            listener.onSignal(
                AdSignal.AdError.ConfigParseError(stackTraceStringBuilder.format(e))
            )
        }
    }

    /**
     * Built once during construction and shared by every container listener that renderAd creates.
     */
    private val adContainerSizeCalculator = adContainerSizeCalculatorFactory.create(dpPixelConverter)

    private fun renderAd(
        staticConfig: Map<String, Any>,
        consents: Map<String, Boolean>,
        clientTransitionId: String,
        clientTargeting: Map<String, String>,
        ) {
        // renderAd runs inside loadAd's try, so a ParsingException thrown here is also reported as
        // a config parse error.
        val config = jalteNiaConfigBuilder.buildAdConfig(staticConfig, consents, clientTransitionId,clientTargeting)

        // With no else branch, these cases must cover every AdConfig subtype for the when to
        // compile, so a new subtype needs a branch here; each branch puts the default React
        // listener inside a container listener using the shared size calculator.
        listener = when (config) {
            is AdConfig.DfpConfig -> {
                // Dfp: the container listener around the default listener, with no extra outer
                // layer.
                zenviRioContainerAdResponseListenerFactory.create(
                    this,
                    defaultZenviRioResponseListenerFactory.create(
                        this,
                        nativeToReactCommunicator,
                        reactMessageTransformer
                    ),
                    adContainerSizeCalculator
                )
            }
            is AdConfig.OutbrainConfig -> {
                // Outbrain adds one more outer listener, built around the same
                // container-plus-default pair.
                outbrainZenviRioResponseListenerFactory.create(
                    this,
                    zenviRioContainerAdResponseListenerFactory.create(
                        this,
                        defaultZenviRioResponseListenerFactory.create(
                            this,
                            nativeToReactCommunicator,
                            reactMessageTransformer
                        ),
                        adContainerSizeCalculator
                    )
                )
            }
            is AdConfig.PrivivanConfig -> {
                // Privivan: same two-level chain as Dfp.
                zenviRioContainerAdResponseListenerFactory.create(
                    this,
                    defaultZenviRioResponseListenerFactory.create(
                        this,
                        nativeToReactCommunicator,
                        reactMessageTransformer
                    ),
                    adContainerSizeCalculator
                )
            }
            is AdConfig.OpenMeasurementConfig -> {
                // Open measurement: same two-level chain as Dfp.
                zenviRioContainerAdResponseListenerFactory.create(
                    this,
                    defaultZenviRioResponseListenerFactory.create(
                        this,
                        nativeToReactCommunicator,
                        reactMessageTransformer
                    ),
                    adContainerSizeCalculator
                )
            }
            is AdConfig.MelsadexConfig -> {
                // Melsadex also adds an outer listener, and it receives the dp/pixel converter as
                // well.
                melsadexZenviRioResponseListenerFactory.create(
                    this,
                    zenviRioContainerAdResponseListenerFactory.create(
                        this,
                        defaultZenviRioResponseListenerFactory.create(
                            this,
                            nativeToReactCommunicator,
                            reactMessageTransformer
                        ),
                        adContainerSizeCalculator
                    ),
                    dpPixelConverter
                )
            }
            is AdConfig.PlistaConfig -> {
                // Plista: same two-level chain as Dfp.
                zenviRioContainerAdResponseListenerFactory.create(
                    this,
                    defaultZenviRioResponseListenerFactory.create(
                        this,
                        nativeToReactCommunicator,
                        reactMessageTransformer
                    ),
                    adContainerSizeCalculator
                )
            }
        }
        // The listener is assigned just above, so requestAd always receives the chain built for
        // this config.
        this.requestAd(config, listener)
    }
}
