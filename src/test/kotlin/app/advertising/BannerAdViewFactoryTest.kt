package app.advertising

import android.os.Looper
import androidx.activity.ComponentActivity
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.Size2
import ads.model.AdConfig
import app.ads.config.AdPerformance
import app.ads.config.AdType
import app.ads.config.AdUx
import app.ads.config.BrareRo
import app.ads.config.CriteoBrareRo
import app.ads.config.NativeAdConfig
import app.config.BrareRoSideEffects
import app.config.FeatureFlags
import app.config.HeaderBidderTechnology
import app.config.PrivivanInitialisationConfig
import be.pellatix.advertising.banner.base.model.Consents
import be.pellatix.advertising.banner.base.view.AdContainer
import be.pellatix.advertising.banner.config.InitConfig
import be.pellatix.advertising.banner.privivan.view.PrivivanAd
import com.appnexus.opensdk.BannerAdView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A Privivan ad's view, built by the factory as the Ad view asks for it, requests the ad with its keywords. */
@RunWith(RobolectricTestRunner::class)
class BannerAdViewFactoryTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val consents = Consents(true, true, false, false, true, true, true)
    private val ux = AdUx()
    private val factory = BannerAdViewFactory(
        FeatureFlags(true, true, true, true, false, true, false),
        privivanInitialisation = PrivivanInitialisationConfig(958, false, listOf(HeaderBidderTechnology.Criteo2)),
    )

    private fun answerTo(config: AdConfig, count: Int): Pair<AdContainer, List<AdSignal>> {
        val signals = mutableListOf<AdSignal>()
        val container = factory.create(activity, activity, config, object : AdPresenter {
            override fun onSignal(signal: AdSignal) { signals += signal }
        }) as AdContainer
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (signals.size >= count) return container to signals.toList()
            Thread.sleep(50)
        }
        error("no answer: $signals")
    }

    @Test
    fun privivanAdsAreRequestedWithTheirTargetingAndCriteosBid() {
        // Criteo is warmed up at start; a Privivan request asks it for a bid before it loads
        BrareRoSideEffects().runSideEffects(activity, InitConfig.BrareRo.Criteo("pub", listOf("crt-1"), warmUpSizes = listOf(InitConfig.Size(320, 50))))
        val privivan = AdConfig.PrivivanConfig("inv", listOf(Size2(320, 50)), mapOf("kw" to "a,b", "cxsg" to "s1"), listOf("kw"),
            mapOf(), consents, BrareRo(CriteoBrareRo("crt-1", listOf(Size2(320, 50)))), NativeAdConfig(), ux, AdPerformance(), AdType())
        val (container, signals) = answerTo(privivan, 3)
        assertEquals(listOf(AdSignal.AdEvent.AdLoadingEvent, AdSignal.AdEvent.AdReceivedEvent("inv-320x50"), AdSignal.AdEvent.SizeChangedEvent(320, 50)), signals)
        // array keys are split into keywords; without personalised-ads consent, no audience segments; then Criteo's bid
        val banner = (container.ad as PrivivanAd).getChildAt(0) as BannerAdView
        assertEquals(mapOf("kw" to listOf("a", "b"), "targeted" to listOf("false"), "crt_cpm" to listOf("0.01"), "crt_size" to listOf("320x50")),
            banner.customKeywords)
    }
}
