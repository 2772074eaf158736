package ads.banner

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.Logger
import ads.banner.react.Size2
import ads.model.AdConfig
import app.ads.config.AdPerformance
import app.ads.config.AdType
import app.ads.config.AdUx
import app.ads.config.NativeAdConfig
import be.pellatix.advertising.banner.base.model.Consents
import config.AdViewConfig
import newsapi.NewsApiFixture.Companion.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BannerAdInitializerTest {
    /** The init-config service knows another key than the one the app is built with. */
    @get:Rule val initConfig = InitConfigFixture("another app's key")
    private val consents = Consents(true, true, false, false, true, true, true)

    @Test
    fun theAppsStartGivesAdViewsAFactoryWithTheShippedTechnologies() {
        initConfig.server.configs["tubantia"] = """{"dfp": {}, "privivan": {"memberId": 958}}"""
        Logger.setEnabled(true)
        // MainApplication.onCreate has run BannerAdInitializer: no test sets the factory up itself. Once the process
        // has started, its request for the init config is refused, without the service's API key
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        waitUntil { ShadowLog.getLogsForTag("AD.TEAM()").any { it.msg.startsWith("response error: ResponseError(code=403") } }
        val signals = mutableListOf<AdSignal>()
        val presenter = object : AdPresenter { override fun onSignal(signal: AdSignal) { signals += signal } }
        val factory = AdViewConfig.create()

        // the shipped init config enables DFP: its ad is requested in a container
        val dfp = AdConfig.DfpConfig("/1/news", listOf(Size2(320, 50)), "", consents)
        val container = factory.create(activity, activity, dfp, presenter) as ViewGroup
        assertEquals(listOf<AdSignal>(AdSignal.AdEvent.AdLoadingEvent), signals)
        assertEquals(4, container.childCount)

        // and not Privivan, whose config has no member id there (the service's has one)
        val privivan = AdConfig.PrivivanConfig("inv", listOf(Size2(320, 50)), mapOf(), listOf(), mapOf(), consents, null,
            NativeAdConfig(), AdUx(), AdPerformance(), AdType())
        factory.create(activity, activity, privivan, presenter)
        assertTrue(signals.last() is AdSignal.AdError.TechnologyDisabledError)
    }
}
