package app.zenvirio.view

import ads.banner.AdTestSupport
import ads.banner.InitConfigFixture
import ads.banner.react.Logger
import advertising.server.PlistaServer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.SectionTextView
import be.pellatix.advertising.banner.outbrain.view.OutbrainAd
import be.pellatix.advertising.banner.view.AdViewManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.gms.ads.admanager.AdManagerAdView
import newsapi.NewsApiFixture.Companion.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ZenviRioViewTest {
    /** The ads' init-config service, which knows the API key the app is built with (BannerAdInitializer). */
    @get:Rule val initConfig = InitConfigFixture("YOUR_API_KEY")

    /** An init config that enables every network: Criteo with its warm-up ad unit, Privivan with a native template. */
    private val everyNetwork = """{"dfp": {"headerBidders": ["criteo"]}, "privivan": {"memberId": 958, "nativeTemplates": [{"name": "article",
        "template": {"type": "column", "views": [{"type": "header", "label": {"fontSize": 12, "color": {"light": "#333333"}}}]}}]},
        "melsadex": {"placementIdAndroid": 84242, "placementIdIos": 1}, "outbrain": {"partnerKeyAndroid": "KEY", "partnerKeyIos": "KEY"},
        "plista": {"publicKey": "pk"}, "criteo": {"publisherId": "pub", "warmUpAdUnitsAndroid": ["crt-1"], "warmUpSizes": [{"width": 320, "height": 50}]}}"""

    private val consents = mapOf(
        "storeAndOrAccessInfoAllowed" to true, "selectBasicAdsAllowed" to true, "measureAdPerformanceAllowed" to true,
        "applyMarketResearchAllowed" to true, "developAndImproveProductsAllowed" to true,
    )

    /** The "properties" prop as the bridge passes it: a native map, of which the Ad view takes what ReadableMap.toHashMap makes. */
    private fun props(config: Map<String, Any>, consents: Map<String, Boolean> = this.consents) = ReactStylesDiffMap(JavaOnlyMap.of("properties",
        Arguments.makeNativeMap(mapOf("config" to config, "consents" to consents, "consentString" to "CPX"))))

    private fun dfp(adUnit: String, width: Double = 320.0, height: Double = 50.0) = mapOf("provider" to "dfp",
        "adUnitAndroid" to adUnit, "sizes" to listOf(mapOf("width" to width, "height" to height)))

    private fun dfpProps(adUnit: String) = props(dfp(adUnit))

    /** React events of the view with this tag, once the ad network has answered. */
    private fun eventsOf(tag: Int, count: Int): List<Pair<String, Map<String, Any?>>> {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            val events = AdTestSupport.events.filter { it.first == tag }
            if (events.size >= count) return events.map { it.second to it.third!!.toHashMap() }
            Thread.sleep(50)
        }
        error("no answer for view $tag: ${AdTestSupport.events}")
    }

    @Test
    fun adViewRequestsAnAdAndSendsTheAnswerToReact() {
        val manager = AdViewManager()
        val context = AdTestSupport.themedReactContext()

        val view = manager.createView(11, context, null, null, null)
        manager.updateProperties(view, dfpProps("/1234/news"))
        val loaded = eventsOf(11, 3)
        assertEquals(listOf("onAdEvent" to 30.0, "onAdEvent" to 6.0, "onAdEvent" to 0.0), loaded.take(3).map { it.first to it.second["code"] })
        assertEquals(320.0, loaded[2].second["width"])
        assertTrue((loaded[2].second["height"] as Double) >= 50)

        // the ad server refuses an id that is no ad unit path
        val refused = manager.createView(12, context, null, null, null)
        manager.updateProperties(refused, dfpProps("news"))
        assertEquals("onAdError" to 1.0, eventsOf(12, 2)[1].let { it.first to it.second["code"] })

        // a config without its ad unit is a parse error
        val broken = manager.createView(13, context, null, null, null)
        manager.updateProperties(broken, props(mapOf("provider" to "dfp")))
        assertEquals("onAdError" to 15.0, eventsOf(13, 1)[0].let { it.first to it.second["code"] })
    }

    @Test
    fun consentMemoryAndBrandSafetyRulesStopTheAd() {
        val manager = AdViewManager()
        val context = AdTestSupport.themedReactContext()
        fun codes(tag: Int, props: ReactStylesDiffMap, count: Int): List<Any?> {
            manager.updateProperties(manager.createView(tag, context, null, null, null), props)
            return eventsOf(tag, count).map { it.second["code"] }
        }

        // Google ads need the consents that ConsentRequiredError names
        assertEquals(listOf(14.0), codes(21, props(dfp("/1/news"), consents - "measureAdPerformanceAllowed"), 1))
        // a memory threshold above the available memory stops the ad before it is requested
        assertEquals(listOf(17.0), codes(22, props(dfp("/1/news") + ("performance" to mapOf("memoryThreshold" to 1.0e12))), 1))
        // a 1x1 creative is a brand-safety block, not a size
        assertEquals(listOf(30.0, 6.0, 10.0), codes(23, props(dfp("/1/news", 1.0, 1.0)), 3).take(3))
    }

    /** The app's start, once the process has fetched its init config and warmed Criteo up (the ad SDK's log tells): an Ad view's context. */
    private fun started(): ThemedReactContext {
        initConfig.server.configs["tubantia"] = everyNetwork
        Logger.setEnabled(true)
        val context = AdTestSupport.themedReactContext()
        waitUntil { ShadowLog.getLogsForTag("AD.TEAM()").any { it.msg.startsWith("Criteo: warmed up") } }
        return context
    }

    /** An Ad view with [config] on the activity's screen, once React has got its event [until]; with its events' names and codes. */
    private fun show(context: ThemedReactContext, tag: Int, config: Map<String, Any>, until: Pair<String, Double>): Pair<ZenviRioView, List<Pair<String, Any?>>> {
        val manager = AdViewManager()
        val view = manager.createView(tag, context, null, null, null)
        context.currentActivity!!.setContentView(view)
        manager.updateProperties(view, props(config))
        var events = emptyList<Pair<String, Any?>>()
        waitUntil { events = AdTestSupport.events.filter { it.first == tag }.map { it.second to it.third!!.toHashMap()["code"] }; until in events }
        return view to events
    }

    private fun views(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }
        .flatMap { listOf(it) + if (it is ViewGroup) views(it) else emptyList() }

    private val received = "onAdEvent" to 6.0

    @Test
    fun dfpAdsAskCriteoForABidOnTheirConfiguredAdUnit() {
        val context = started()
        fun criteo(adUnit: String) = dfp("/1234/news") + ("brareRo" to mapOf("criteo" to mapOf("placementIdAndroid" to adUnit,
            "sizes" to listOf(mapOf("width" to 320.0, "height" to 50.0)))))
        val request = { view: ZenviRioView -> views(view).filterIsInstance<AdManagerAdView>().single().lastRequest.customTargeting }
        assertEquals("320x50", request(show(context, 31, criteo("crt-1"), received).first)["crt_size"])
        // Criteo has no bid for an ad unit it wasn't set up with, and the ad is requested without its keys
        assertFalse(request(show(context, 32, criteo("crt-2"), received).first).containsKey("crt_size"))
    }

    @Test
    fun privivanServesBannersAndNativeAdsInTheConfigsTemplate() {
        val context = started()
        val privivan = mapOf("provider" to "privivan", "inventoryCodeAndroid" to "inv", "sizes" to listOf(mapOf("width" to 320.0, "height" to 50.0)))
        assertTrue(received in show(context, 33, privivan, "onAdEvent" to 0.0).second)
        val native = privivan + mapOf("adType" to mapOf("banner" to false, "native" to true), "nativeAdConfig" to mapOf("fallbackTemplate" to "article"))
        val (view, _) = show(context, 34, native, "onAdEvent" to 5.0)
        assertEquals("Advertentie", views(view).filterIsInstance<SectionTextView>().single().text.toString())
    }

    @Test
    fun melsadexShowsItsInReadAd() {
        val (_, events) = show(started(), 35, mapOf("provider" to "melsadex", "contentUrl" to "https://www.tubantia.example/a"), "onAdEvent" to 12.0)
        assertTrue(("onAdEvent" to 1.0) in events)
    }

    @Test
    fun outbrainAndPlistaShowRecommendations() {
        val context = started()
        val outbrain = show(context, 36, mapOf("provider" to "outbrain", "contentUrl" to "https://www.tubantia.example/a", "widgetTypeAndroid" to "AR_1"), received).first
        assertEquals(listOf("AR_1 1", "AR_1 2"), views(outbrain).filterIsInstance<OutbrainAd>().single().recommendations.map { it.title })
        PlistaServer("pk", setOf("w1")).use { server ->
            val plista = show(context, 37, plista(server.endpoint, "w1"), received).first
            assertEquals(3, views(plista).filterIsInstance<RecyclerView>().single().adapter!!.itemCount)
        }
    }

    @Test
    fun requestsTheNetworksWerentSetUpForGetTheirErrors() {
        val context = started()
        show(context, 38, mapOf("provider" to "melsadex", "contentUrl" to ""), "onAdError" to 4.0)
        show(context, 39, mapOf("provider" to "outbrain", "contentUrl" to "https://www.tubantia.example/a", "widgetTypeAndroid" to ""), "onAdError" to 7.0)
        PlistaServer("pk", setOf("w1")).use { show(context, 40, plista(it.endpoint, "w2"), "onAdError" to 5.0) }
    }

    private fun plista(endpoint: String, widget: String) = mapOf("provider" to "plista", "endpoint" to endpoint, "widgetNameAndroid" to widget,
        "template" to listOf("article", "article", "ad"), "context" to mapOf("objectId" to "a1", "contentUrl" to "https://www.tubantia.example/a"),
        "recommendation" to mapOf("imageWidth" to 100.0, "imageHeight" to 60.0, "titleLength" to 40.0, "language" to "nl"),
        "appAndroid" to mapOf("name" to "Tubantia", "storeUrl" to "https://play.example/tubantia", "bundle" to "nl.tubantia", "userAgent" to "test"))
}
