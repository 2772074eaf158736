package app.zenvirio.view

import android.os.Looper
import ads.banner.AdTestSupport
import be.pellatix.advertising.banner.view.AdViewManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZenviRioViewTest {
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
}
