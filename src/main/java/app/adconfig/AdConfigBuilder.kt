/*
 * Turns a loosely typed static configuration map, a consent map, an IAB consent string and client
 * targeting into an AdConfig.DfpConfig. The single create call reads each known key from
 * staticConfig and hands the raw value to its own injected parser. It then assembles the results
 * into one config. Optional sections that are missing or of the wrong kind become null or an empty
 * map, with a warn log when the key was present. A missing or non-string adUnitAndroid aborts the
 * build instead. Every parser is a constructor parameter with a default instance, so any of them
 * can be replaced by passing another.
 */
package app.adconfig

import ad.config.AdTypeConfigBuilder
import ad.config.ConsentsParser as ConsentsBuilder
import ad.config.ContainerConfigParser
import ad.config.BrareRoBuilder
import ad.config.JalteNiaPerformanceBuilder
import ad.config.NonNullMapFlattener
import ad.config.SizesParser
import ads.banner.react.Logger.warn
import ads.model.AdConfig

class AdConfigBuilder(
    private val sizeBuilder: SizesParser = SizesParser(),
    private val targetingBuilder: NonNullMapFlattener = NonNullMapFlattener(),
    private val consentsBuilder: ConsentsBuilder = ConsentsBuilder(),
    private val jalteNiaUxBuilder: ContainerConfigParser = ContainerConfigParser(),
    private val jalteNiaPerformanceBuilder: JalteNiaPerformanceBuilder = JalteNiaPerformanceBuilder(),
    private val jalteNiaTypeBuilder: AdTypeConfigBuilder = AdTypeConfigBuilder(),
    private val brareRoBuilder: BrareRoBuilder = BrareRoBuilder()
) : AdConfigFactory<Map<String, Any>, Map<String, Boolean>> {

    /**
     * Builds a fresh DfpConfig on each call; within this method only a failed adUnitAndroid read
     * is rethrown, while other unreadable sections are logged and dropped.
     */
    override fun create(
        staticConfig: Map<String, Any>,
        consents: Map<String, Boolean>,
        iabConsentString: String,
        clientTargeting: Map<String, String>
    ): AdConfig.DfpConfig {
        // Merge order matters because a later putAll overwrites earlier keys: e.g. pos=top from
        // "targeting", then pos=side from clientTargeting, then pos=x from "targetingAndroid"
        // leaves pos=x.
        val targeting = mutableMapOf<String, String>()
        // The containsKey check separates an absent key, which silently yields null, from a
        // present value that fails the cast, which is warned about; a key mapped to null also
        // yields null without a warning.
        val targetingMap = if (staticConfig.containsKey("targeting"))
            try {
                // Generic arguments are erased, so this cast only checks that the value is a Map;
                // a string or list lands in the catch, but a map with other key or value types
                // passes.
                @Suppress("UNCHECKED_CAST")
                staticConfig["targeting"] as Map<String, Any?>?
            } catch (e: Exception) {
                warn("Wasn't able to get 'targeting': ${e.message}")
                null
            }
        else null
        // A missing or unreadable section contributes nothing, since an empty map is converted
        // instead.
        targeting.putAll(targetingBuilder.toStringMap(targetingMap ?: emptyMap()))
        targeting.putAll(clientTargeting)

        val targetingAndroidMap = if (staticConfig.containsKey("targetingAndroid"))
            try {
                @Suppress("UNCHECKED_CAST")
                staticConfig["targetingAndroid"] as Map<String, Any?>?
            } catch (e: Exception) {
                warn("Wasn't able to get 'targetingAndroid': ${e.message}")
                null
            }
        else null
        targeting.putAll(targetingBuilder.toStringMap(targetingAndroidMap ?: emptyMap()))

        val adUnit = try {
            // A missing key gives null, and casting null to the non-null String throws, as does
            // any non-string value; both are rethrown with the whole config in the message, making
            // this the one mandatory key.
            staticConfig["adUnitAndroid"] as String
        } catch (e: Exception) {
            val msg = "Key: 'adUnitAndroid' was not found in $staticConfig"
            warn(msg)
            throw Exception(msg, e)
        }
        val sizes = sizeBuilder.parseSizes(staticConfig)
        val parsedConsents = consentsBuilder.parseConsents(consents)
        // The same pattern applies here, and the cast does not verify that the values are strings
        // either.
        val deviceTargetingMappings = if (staticConfig.containsKey("deviceTargetingMappings"))
            try {
                @Suppress("UNCHECKED_CAST")
                staticConfig["deviceTargetingMappings"] as Map<String, String>?
            } catch (e: Exception) {
                warn("Wasn't able to get 'deviceTargetingMappings': ${e.message}")
                null
            }
        else null
        // These section parsers receive null whenever their key is absent or its value is not a
        // map.
        val adUx = jalteNiaUxBuilder.parseContainerConfig(
            if (staticConfig.containsKey("ux"))
                try {
                    staticConfig["ux"] as Map<String, Any?>?
                } catch (e: Exception) {
                    warn("Wasn't able to get 'ux': ${e.message}")
                    null
                } else null
        )
        val adPerformance = jalteNiaPerformanceBuilder.parseAdPerformance(
            if (staticConfig.containsKey("performance"))
                try {
                    @Suppress("UNCHECKED_CAST")
                    staticConfig["performance"] as Map<String, Any?>?
                } catch (e: Exception) {
                    warn("Wasn't able to get 'performance': ${e.message}")
                    null
                } else null
        )

        val adType = jalteNiaTypeBuilder.parseAdType(
            if (staticConfig.containsKey("adType"))
                try {
                    @Suppress("UNCHECKED_CAST")
                    staticConfig["adType"] as Map<String, Any?>?
                } catch (e: Exception) {
                    warn("Wasn't able to get 'adType': ${e.message}")
                    null
                } else null
        )
        val brareRo = brareRoBuilder.parseBrareRo(
            if (staticConfig.containsKey("brareRo"))
                try {
                    @Suppress("UNCHECKED_CAST")
                    staticConfig["brareRo"] as Map<String, Any?>?
                } catch (e: Exception) {
                    warn("Wasn't able to get 'brareRo': ${e.message}")
                    null
                } else null
        )

        // Only deviceTargetingMappings is defaulted to an empty map here; the four parsed sections
        // pass through exactly as their parsers returned them.
        return AdConfig.DfpConfig(
            adUnit,
            sizes,
            iabConsentString,
            parsedConsents,
            targeting,
            deviceTargetingMappings ?: emptyMap(),
            brareRo = brareRo,
            adUx = adUx,
            adPerformance = adPerformance,
            adType = adType
        )
    }

    companion object
}
