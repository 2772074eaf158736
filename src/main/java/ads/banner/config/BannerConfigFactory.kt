/*
 * Turns a loosely typed static configuration map, a consent map and caller targeting into one
 * AdConfig.PrivivanConfig, handing each section to its own injected parser. build reads every
 * optional section the same way: check the key, cast it, and on a failed cast log a warning and
 * use null, so one malformed section does not stop the rest. Targeting is assembled first in a
 * fixed override order. Then the required inventory code is read, and only after that are sizes,
 * consents and the other sections parsed. Each parser defaults to a new instance and can be
 * swapped through the constructor.
 */
package ads.banner.config

import ad.config.AdTypeConfigBuilder
import ad.config.CallToActionConfigParser
import ad.config.ConsentsParser as ConsentsBuilder
import ad.config.ContainerConfigParser
import ad.config.BrareRoBuilder
import ad.config.JalteNiaPerformanceBuilder
import ad.config.NonNullMapFlattener
import ad.config.SizesParser
import ads.banner.react.Logger.warn as logWarning
import ads.model.AdConfig

/**
 * The main builder that combines all loose builders
 */
class BannerConfigFactory(
    private val sizeBuilder: SizesParser = SizesParser(),
    private val targetingBuilder: NonNullMapFlattener = NonNullMapFlattener(),
    private val consentsBuilder: ConsentsBuilder = ConsentsBuilder(),
    private val mapNativeAdConfigBuilder: CallToActionConfigParser = CallToActionConfigParser(),
    private val jalteNiaUxBuilder: ContainerConfigParser = ContainerConfigParser(),
    private val jalteNiaPerformanceBuilder: JalteNiaPerformanceBuilder = JalteNiaPerformanceBuilder(),
    private val jalteNiaTypeBuilder: AdTypeConfigBuilder = AdTypeConfigBuilder(),
    private val brareRoBuilder: BrareRoBuilder = BrareRoBuilder(),
) : AdConfigFactory<Map<String, Any>, Map<String, Boolean>> {

    /**
     * Builds the Privivan config from the static configuration. Optional sections that can't be
     * read are logged and treated as absent; a missing 'inventoryCodeAndroid' throws.
     */
    override fun build(
        staticConfig: Map<String, Any>,
        consents: Map<String, Boolean>,
        clientTargeting: Map<String, String>,
    ): AdConfig.PrivivanConfig {
        // Collects targeting from three sources. Each later putAll overwrites earlier keys, so
        // precedence is static 'targeting', then clientTargeting, then 'targetingAndroid'.
        // Example: if 'a' is set to 1, 2 and 3 in those sources, it ends as 3.
        val configTargeting = mutableMapOf<String, String?>()

        // An absent key and a null value both give null. The cast checks only that the value is a
        // Map, not its key or value types, so a non-map value fails here and is logged, while
        // entries of the wrong type are not caught at this point.
        val targetingMap = if (staticConfig.containsKey("targeting")) {
            try {
                staticConfig["targeting"] as Map<String, Any>?
            } catch (e: Exception) {
                logWarning("Wasn't able to get 'targeting': ${e.message}")
                null
            }
        } else {
            null
        }
        configTargeting.putAll(
            targetingBuilder.toStringMap(targetingMap ?: emptyMap<String, Any>()),
        )

        // Client values go in after the static section so they win on shared keys, but before
        // 'targetingAndroid' so the Android section can still override them.
        configTargeting.putAll(clientTargeting)

        val targetingAndroid = if (staticConfig.containsKey("targetingAndroid")) {
            try {
                staticConfig["targetingAndroid"] as Map<String, Any>?
            } catch (e: Exception) {
                logWarning("Wasn't able to get 'targetingAndroid': ${e.message}")
                null
            }
        } else {
            null
        }

        configTargeting.putAll(
            targetingBuilder.toStringMap(targetingAndroid ?: emptyMap<String, Any>()),
        )

        // This is the only required key. An absent, null or non-string value fails the non-null
        // cast, and the rethrow aborts build before any later section is parsed.
        val inventoryCode = try {
            staticConfig["inventoryCodeAndroid"] as String
        } catch (e: Exception) {
            val errorMsg = "Key: 'inventoryCodeAndroid' was not found in $staticConfig"
            logWarning(errorMsg)

            throw Exception(errorMsg, e)
        }

        val sizes = sizeBuilder.parseSizes(staticConfig)
        // Shadows the consents parameter with its parsed form; the raw map is not used after this.
        val consents = consentsBuilder.parseConsents(consents)
        // The merged map goes through toStringMap once more to give the final targeting.
        val targeting = targetingBuilder.toStringMap(configTargeting)
        // The elvis applies to the whole if expression, so a missing, null or unreadable value
        // becomes an empty list. The cast does not check element types.
        val targetingArrayKeys = if (staticConfig.containsKey("targetingArrayKeys")) {
            try {
                staticConfig["targetingArrayKeys"] as List<String>?
            } catch (e: Exception) {
                logWarning("Wasn't able to get 'targetingArrayKeys': ${e.message}")
                null
            }
        } else {
            null
        } ?: emptyList<String>()

        val deviceTargetingMappings = if (staticConfig.containsKey("deviceTargetingMappings")) {
            try {
                staticConfig["deviceTargetingMappings"] as Map<String, String>?
            } catch (e: Exception) {
                logWarning("Wasn't able to get 'deviceTargetingMappings': ${e.message}")
                null
            }
        } else {
            null
        } ?: emptyMap<String, String>()

        // The optional sections below pass null to their parser when the value is missing or
        // unreadable, so each parser decides its own default.
        val brareRoMap = if (staticConfig.containsKey("brareRo")) {
            try {
                staticConfig["brareRo"] as Map<String, Any>?
            } catch (e: Exception) {
                logWarning("Wasn't able to get 'brareRo': ${e.message}")
                null
            }
        } else {
            null
        }
        val brareRo = brareRoBuilder.parseBrareRo(brareRoMap)

        val nativeAdConfigMap = if (staticConfig.containsKey("nativeAdConfig")) {
            try {
                staticConfig["nativeAdConfig"] as Map<String, Any>?
            } catch (e: Exception) {
                logWarning("Wasn't able to get 'nativeAdConfig': ${e.message}")
                null
            }
        } else {
            null
        }
        val nativeAdConfig = mapNativeAdConfigBuilder.parseCallToAction(nativeAdConfigMap)

        val uxMap = if (staticConfig.containsKey("ux")) {
            try {
                staticConfig["ux"] as Map<String, Any>?
            } catch (e: Exception) {
                logWarning("Wasn't able to get 'ux': ${e.message}")
                null
            }
        } else {
            null
        }
        val adUx = jalteNiaUxBuilder.parseContainerConfig(uxMap)

        val performanceMap = if (staticConfig.containsKey("performance")) {
            try {
                staticConfig["performance"] as Map<String, Any>?
            } catch (e: Exception) {
                logWarning("Wasn't able to get 'performance': ${e.message}")
                null
            }
        } else {
            null
        }
        val adPerformance = jalteNiaPerformanceBuilder.parseAdPerformance(performanceMap)

        val adTypeMap = if (staticConfig.containsKey("adType")) {
            try {
                staticConfig["adType"] as Map<String, Any>?
            } catch (e: Exception) {
                logWarning("Wasn't able to get 'adType': ${e.message}")
                null
            }
        } else {
            null
        }
        val adType = jalteNiaTypeBuilder.parseAdType(adTypeMap)

        return AdConfig.PrivivanConfig(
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
            adType = adType,
        )
    }
}
