package ads.banner

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.Size2
import ads.model.AdConfig
import app.ads.config.AdPerformance
import app.ads.config.AdType
import app.ads.config.AdUx
import app.ads.config.NativeAdConfig
import be.pellatix.advertising.banner.base.model.Consents
import config.AdViewConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerAdInitializerTest {
    private val consents = Consents(true, true, false, false, true, true, true)

    @Test
    fun theAppsStartGivesAdViewsAFactoryWithTheShippedTechnologies() {
        // MainApplication.onCreate has run BannerAdInitializer: no test sets the factory up itself
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val signals = mutableListOf<AdSignal>()
        val presenter = object : AdPresenter { override fun onSignal(signal: AdSignal) { signals += signal } }
        val factory = AdViewConfig.create()

        // the shipped init config enables DFP: its ad is requested in a container
        val dfp = AdConfig.DfpConfig("/1/news", listOf(Size2(320, 50)), "", consents)
        val container = factory.create(activity, activity, dfp, presenter) as ViewGroup
        assertEquals(listOf<AdSignal>(AdSignal.AdEvent.AdLoadingEvent), signals)
        assertEquals(4, container.childCount)

        // and not Privivan, whose config has no member id there
        val privivan = AdConfig.PrivivanConfig("inv", listOf(Size2(320, 50)), mapOf(), listOf(), mapOf(), consents, null,
            NativeAdConfig(), AdUx(), AdPerformance(), AdType())
        factory.create(activity, activity, privivan, presenter)
        assertTrue(signals.last() is AdSignal.AdError.TechnologyDisabledError)
    }
}
