/*
 * Describes an ad request as one of six provider variants of a sealed class. Each variant is a
 * data class holding its own request fields plus the shared adUx, adPerformance and adType
 * settings. Callers build a variant, then call toAdConfig to turn it into the matching provider's
 * config object, which also implements ads.banner.react.AdConfig. Data flows one way, from a
 * variant's properties into the target constructor, with no state shared between calls. Nested
 * Plista data is held in local types and copied into the plista model types only at conversion.
 */
package ads.model

import android.location.Location
import app.ads.PrivivanAdConfig
import app.ads.config.AdPerformance
import app.ads.config.AdType
import app.ads.config.AdUx
import app.ads.config.BrareRo
import app.ads.config.NativeAdConfig
import app.measurement.OpenMeasurementAdConfig
import be.pellatix.advertising.banner.base.model.Consents
import be.pellatix.advertising.banner.plista.model.PlistaAdConfig
import be.pellatix.advertising.banner.plista.model.PlistaApp
import be.pellatix.advertising.banner.plista.model.PlistaContext
import be.pellatix.advertising.banner.plista.model.PlistaItemType
import be.pellatix.advertising.banner.plista.model.PlistaRecommendation
import ads.banner.react.Size2

/**
 * Being sealed, its subclasses are fixed to those declared here, which lets toAdConfig's when
 * cover them without an else branch. Every variant is itself an ads.banner.react.AdConfig, so by
 * type it can go wherever that interface is expected, even before conversion.
 */
sealed class AdConfig : ads.banner.react.AdConfig {
    /**
     * Each variant overrides all three as constructor properties. Two variants with the same
     * request fields but different settings are therefore unequal, and copy can change one setting
     * alone.
     */
    abstract val adUx: AdUx
    abstract val adPerformance: AdPerformance
    abstract val adType: AdType

    /**
     * The cast to T is unchecked. Callers must ask for the type their variant produces, for
     * example Melsadex to app.norbevio.MelsadexAdConfig. A mismatch fails with ClassCastException only
     * where the result is used as that type. The shared adUx, adPerformance and adType are passed
     * through unchanged in every branch. Outbrain's arguments are positional, so their order must
     * match OutbrainAdConfig's parameters. Plista's nested context, app and recommendation are
     * rebuilt field by field into the plista model types.
     */
    fun <T : ads.banner.react.AdConfig> toAdConfig(): T {
        // The when is an expression over the sealed type, so adding a variant without a matching
        // branch here stops compilation rather than failing at runtime. Each branch constructs a
        // new target object, so repeated calls return distinct instances.
        return when (this) {
            is DfpConfig -> ads.config2.AdConfig(
                adUnit = adUnit,
                sizes = sizes,
                gdprConsent = gdprConsent,
                consents = consents,
                targeting = targeting,
                deviceTargetingMappings = deviceTargetingMappings,
                location = location,
                brareRo = brareRo,
                adUx = adUx,
                adPerformance = adPerformance,
                adType = adType
            )
            is MelsadexConfig -> app.norbevio.MelsadexAdConfig(
                pageUrl = pageUrl,
                validationMode = validationMode,
                adUx = adUx,
                adPerformance = adPerformance,
                adType = adType
            )
            is OutbrainConfig -> outbrain.model.OutbrainAdConfig(
                pageUrl, widgetType, adUx, adPerformance, adType
            )
            is PrivivanConfig -> PrivivanAdConfig(
                inventoryCode = inventoryCode,
                sizes = sizes,
                targeting = targeting,
                targetingArrayKeys = targetingArrayKeys,
                deviceTargetingMappings = deviceTargetingMappings,
                consents = consents,
                brareRo = brareRo,
                nativeAdConfig = nativeAdConfig,
                adUx = adUx,
                adPerformance = adPerformance,
                adType = adType
            )
            is OpenMeasurementConfig -> OpenMeasurementAdConfig(
                creativeUrl = creativeUrl,
                adUx = adUx,
                adPerformance = adPerformance,
                adType = adType
            )
            is PlistaConfig -> PlistaAdConfig(
                endpoint = endpoint,
                widgetName = widgetName,
                articleFallback = articleFallback,
                template = template,
                iabConsentString = iabConsentString,
                context = PlistaContext(
                    contentUrl = context.contentUrl,
                    objectId = context.objectId,
                    appIabCategories = context.appIabCategories,
                    sectionIabCategories = context.sectionIabCategories,
                    pageIabCategories = context.pageIabCategories
                ),
                app = PlistaApp(
                    name = app.name,
                    storeUrl = app.storeUrl,
                    bundle = app.bundle,
                    userAgent = app.userAgent
                ),
                recommendation = PlistaRecommendation(
                    imageWidth = recommendation.imageWidth,
                    imageHeight = recommendation.imageHeight,
                    titleLength = recommendation.titleLength,
                    descriptionLength = recommendation.descriptionLength,
                    language = recommendation.language
                ),
                staticIp = staticIp
            )
        } as T
    }

    /**
     * Dfp is the only variant with defaults. Targeting maps start empty, location and
     * brareRo start null, and the ad settings are default-constructed.
     */
    data class DfpConfig(
        val adUnit: String,
        val sizes: List<Size2>,
        val gdprConsent: String,
        val consents: Consents,
        val targeting: Map<String, String> = mapOf(),
        val deviceTargetingMappings: Map<String, String> = mapOf(),
        val location: Location? = null,
        val brareRo: BrareRo? = null,
        override val adUx: AdUx = AdUx(),
        override val adPerformance: AdPerformance = AdPerformance(),
        override val adType: AdType = AdType()
    ) : AdConfig()

    /**
     * Both request fields are required. pageUrl and validationMode go into MelsadexAdConfig by
     * name, so their declaration order here does not affect conversion.
     */
    data class MelsadexConfig(
        val pageUrl: String,
        val validationMode: Boolean,
        override val adUx: AdUx,
        override val adPerformance: AdPerformance,
        override val adType: AdType
    ) : AdConfig()

    /**
     * pageUrl and widgetType are both String, so mixing them up when constructing this variant, or
     * in the positional call in toAdConfig, would still compile.
     */
    data class OutbrainConfig(
        val pageUrl: String,
        val widgetType: String,
        override val adUx: AdUx,
        override val adPerformance: AdPerformance,
        override val adType: AdType
    ) : AdConfig()

    /**
     * Unlike Dfp, every field here is required, and brareRo must be passed even when it is
     * null.
     */
    data class PrivivanConfig(
        val inventoryCode: String,
        val sizes: List<Size2>,
        val targeting: Map<String, String>,
        val targetingArrayKeys: List<String>,
        val deviceTargetingMappings: Map<String, String>,
        val consents: Consents,
        val brareRo: BrareRo?,
        val nativeAdConfig: NativeAdConfig,
        override val adUx: AdUx,
        override val adPerformance: AdPerformance,
        override val adType: AdType
    ) : AdConfig()

    /**
     * Carries only creativeUrl besides the shared settings, and it is handed to
     * OpenMeasurementAdConfig unchanged.
     */
    data class OpenMeasurementConfig(
        val creativeUrl: String,
        override val adUx: AdUx,
        override val adPerformance: AdPerformance,
        override val adType: AdType
    ) : AdConfig()

    /**
     * context, recommendation and app use the local PlistaContext2, PlistaRecommendation2 and
     * PlistaApp2 types. A field added to one of those types reaches the plista model only if
     * toAdConfig copies it as well. articleFallback and staticIp may be null and are forwarded as
     * null, while template and iabConsentString pass through as given.
     */
    data class PlistaConfig(
        val endpoint: String,
        val widgetName: String,
        val template: List<PlistaItemType>,
        val articleFallback: Boolean?,
        val iabConsentString: String,
        val context: PlistaContext2,
        val recommendation: PlistaRecommendation2,
        val app: PlistaApp2,
        val staticIp: String?,
        override val adUx: AdUx,
        override val adPerformance: AdPerformance,
        override val adType: AdType
    ) : AdConfig()

}
