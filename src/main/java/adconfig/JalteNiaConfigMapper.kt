/*
 * Builds an AdConfig.OutbrainConfig from a string-keyed static configuration map. Two string
 * entries are required, and a missing or non-string value is logged and rethrown as an Exception
 * that wraps the cast failure. Three nested map sections are optional. If a section is absent, or
 * its cast fails, the value becomes null, and that null is still handed to the matching parser. So
 * each injected parser decides what a missing section turns into.
 */
package adconfig

import ad.config.AdTypeConfigBuilder
import ad.config.ContainerConfigParser
import ad.config.JalteNiaPerformanceBuilder
import ads.banner.react.Logger
import ads.model.AdConfig

/**
 * The three parsers have defaults but can be injected, so tests can stub how each section is
 * parsed.
 */
class JalteNiaConfigMapper(
    private val jalteNiaUxBuilder: ContainerConfigParser = ContainerConfigParser(),
    private val jalteNiaPerformanceBuilder: JalteNiaPerformanceBuilder = JalteNiaPerformanceBuilder(),
    private val jalteNiaTypeBuilder: AdTypeConfigBuilder = AdTypeConfigBuilder()
) : ConfigMapper<Map<String, Any>> {
    companion object {}

    override fun map(staticConfig: Map<String, Any>): AdConfig.OutbrainConfig {
        // A missing key yields null, and casting null to the non-null String throws. That is
        // caught below together with wrong-type values, so both cases end in the same rethrown
        // Exception.
        val contentUrl = try {
            staticConfig["contentUrl"] as String
        } catch (e: Exception) {
            Logger.warn("Key: 'contentUrl' was not found in $staticConfig")
            throw Exception("Key: 'contentUrl' was not found in $staticConfig", e)
        }

        val widgetTypeAndroid = try {
            staticConfig["widgetTypeAndroid"] as String
        } catch (e: Exception) {
            Logger.warn("Key: 'widgetTypeAndroid' was not found in $staticConfig")
            throw Exception("Key: 'widgetTypeAndroid' was not found in $staticConfig", e)
        }

        // Presence is checked first, so an absent key skips the cast. A key that is present with a
        // null value casts cleanly to null.
        val ux = if (staticConfig.containsKey("ux")) {
            try {
                // The cast is unchecked: only the Map type is verified, so a map with unexpected
                // key or value types passes here.
                staticConfig["ux"] as Map<String, Any?>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'ux': ${e.message}")
                null
            }
        } else {
            null
        }.let(jalteNiaUxBuilder::parseContainerConfig)

        val performance = if (staticConfig.containsKey("performance")) {
            try {
                staticConfig["performance"] as Map<String, Any?>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'performance': ${e.message}")
                null
            }
        } else {
            null
        }.let(jalteNiaPerformanceBuilder::parseAdPerformance)

        val adType = if (staticConfig.containsKey("adType")) {
            try {
                staticConfig["adType"] as Map<String, Any?>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'adType': ${e.message}")
                null
            }
        } else {
            null
        }.let(jalteNiaTypeBuilder::parseAdType)

        // The arguments are positional, so their order must match the OutbrainConfig constructor.
        return AdConfig.OutbrainConfig(
            contentUrl,
            widgetTypeAndroid,
            ux,
            performance,
            adType
        )
    }
}
