package ad.config

import ads.banner.react.ConfigParser
import ads.banner.react.Size2
import ads.model.AdConfig
import be.pellatix.advertising.banner.plista.model.PlistaItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The "properties" map of an ad view goes through ConfigParser and the config builders, as ZenviRioView does. */
class AdConfigDispatcherTest {

    private val consents = mapOf(
        "storeAndOrAccessInfoAllowed" to true, "selectBasicAdsAllowed" to true,
        "measureAdPerformanceAllowed" to true, "applyMarketResearchAllowed" to true,
        "developAndImproveProductsAllowed" to true,
    )

    private fun build(config: Map<String, Any>): AdConfig {
        val props = mapOf(
            "config" to config, "consents" to consents, "consentString" to "CPX",
            "clientTargeting" to mapOf("section" to listOf("news", null, "sport"), "empty" to null),
        )
        val (static, consents, consentString, targeting) = ConfigParser().parse(props)
        return AdConfigDispatcher().buildAdConfig(static, consents, consentString, targeting)
    }

    @Test
    fun dfpConfig() {
        val config = build(mapOf(
            "provider" to "dfp", "adUnitAndroid" to "/123/news",
            "sizes" to listOf(mapOf("width" to 320.0, "height" to 50.0)),
            "targeting" to mapOf("section" to "home", "kw" to "a"), "targetingAndroid" to mapOf("kw" to "b"),
            "ux" to mapOf("defaultContainerHeight" to 100.0, "openAdBehaviorAndroid" to "openSDKBrowser"),
            "brareRo" to mapOf("criteo" to mapOf("placementIdAndroid" to "p1")),
        )) as AdConfig.DfpConfig
        assertEquals("/123/news", config.adUnit)
        assertEquals(listOf(Size2(320, 50)), config.sizes)
        assertEquals("CPX", config.gdprConsent)
        // client targeting overrides "targeting", "targetingAndroid" overrides both
        assertEquals(mapOf("section" to "news, sport", "kw" to "b"), config.targeting)
        assertTrue(config.consents.canShowGoogleAds)
        assertFalse(config.consents.isTargetedAdsEnabled)
        assertEquals(100, config.adUx.defaultContainerHeight)
        assertEquals("openSDKBrowser", config.adUx.openAdBehavior.name)
        assertEquals("p1", config.brareRo?.criteo?.placementIdAndroid)
        assertEquals(listOf(Size2(300, 250)), config.brareRo?.criteo?.sizes)
    }

    @Test
    fun melsadexOutbrainPrivivanAndPlistaConfigs() {
        val melsadex = build(mapOf("provider" to "Melsadex", "contentUrl" to "https://x/a", "validationMode" to true))
        assertEquals(AdConfig.MelsadexConfig::class, melsadex::class)
        assertTrue((melsadex as AdConfig.MelsadexConfig).validationMode)

        val outbrain = build(mapOf("provider" to "outbrain", "contentUrl" to "https://x/a", "widgetTypeAndroid" to "AR_1",
            "performance" to mapOf("memoryThreshold" to 2000.0)))
        assertEquals("AR_1", (outbrain as AdConfig.OutbrainConfig).widgetType)
        assertEquals(2000, outbrain.adPerformance.memoryThreshold)

        val privivan = build(mapOf("provider" to "privivan", "inventoryCodeAndroid" to "inv",
            "targetingArrayKeys" to listOf("kw"), "adType" to mapOf("native" to true),
            "nativeAdConfig" to mapOf("rendererId" to 7.0))) as AdConfig.PrivivanConfig
        assertEquals("inv", privivan.inventoryCode)
        assertEquals(listOf("kw"), privivan.targetingArrayKeys)
        assertTrue(privivan.adType.native && privivan.adType.banner)
        assertEquals(7, privivan.nativeAdConfig.rendererId)

        val plista = build(mapOf("provider" to "plista", "endpoint" to "http://localhost/widget", "widgetNameAndroid" to "w",
            "template" to listOf("article", "ad", "other"),
            "context" to mapOf("objectId" to "o1"),
            "recommendation" to mapOf("imageWidth" to 100.0, "imageHeight" to 50.0, "titleLength" to 40.0, "language" to "nl"),
            "appAndroid" to mapOf("name" to "n", "storeUrl" to "s", "bundle" to "b", "userAgent" to "u"))) as AdConfig.PlistaConfig
        assertEquals(listOf(PlistaItemType.ARTICLE, PlistaItemType.ADVERTISEMENT), plista.template)
        assertEquals("CPX", plista.iabConsentString)
        assertEquals(100, plista.recommendation.imageWidth)
    }
}
