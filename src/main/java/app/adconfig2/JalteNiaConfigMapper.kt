/*
 * Builds a MelsadexConfig from a raw string-keyed map. contentUrl is required, while
 * validationMode, ux, performance and adType are optional. An optional key that is absent or fails
 * its cast becomes null, and a failed cast also logs a warning. That null is still passed to the
 * matching parser, which decides the result.
 */
package app.adconfig2

import ad.config.AdTypeConfigBuilder
import ad.config.ContainerConfigParser
import ad.config.JalteNiaPerformanceBuilder

import ads.banner.react.Logger
import ads.model.AdConfig

class JalteNiaConfigMapper(
    val jalteNiaUxBuilder: ContainerConfigParser = ContainerConfigParser(),
    val jalteNiaPerformanceBuilder: JalteNiaPerformanceBuilder = JalteNiaPerformanceBuilder(),
    val jalteNiaTypeBuilder: AdTypeConfigBuilder = AdTypeConfigBuilder(),
) : AdConfigMapper<Map<String, Any>> {

    /**
     * The Map casts only check that the value is some Map. Key and value types are not verified at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun map(staticConfig: Map<String, Any>): AdConfig.MelsadexConfig {

        // A missing key or a non-String value makes the cast throw. The warning is logged and the
        // error is rethrown with its cause, so no config is built.
        val pageUrl = try {
            staticConfig["contentUrl"] as String
        } catch (e: Exception) {
            val message = "Key: 'contentUrl' was not found in $staticConfig"
            Logger.warn(message)
            throw Exception(message, e)
        }

        // For example, {"validationMode": "yes"} fails the Boolean cast, logs a warning and ends
        // as false, as does a stored null.
        val validationMode = if (staticConfig.containsKey("validationMode")) {
            try {
                staticConfig["validationMode"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'validationMode': ${e.message}")
                null
            }
        } else {
            null
        } ?: false

        val adUx = if (staticConfig.containsKey("ux")) {
            try {
                staticConfig["ux"] as Map<String, Any>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'ux': ${e.message}")
                null
            }
        } else {
            null
        }.let {
            jalteNiaUxBuilder.parseContainerConfig(it)
        }

        val adPerformance = if (staticConfig.containsKey("performance")) {
            try {
                staticConfig["performance"] as Map<String, Any>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'performance': ${e.message}")
                null
            }
        } else {
            null
        }.let {
            jalteNiaPerformanceBuilder.parseAdPerformance(it)
        }

        val adType = if (staticConfig.containsKey("adType")) {
            try {
                staticConfig["adType"] as Map<String, *>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'adType': ${e.message}")
                null
            }
        } else {
            null
        }.let { 
            jalteNiaTypeBuilder.parseAdType(it)
        }

        return AdConfig.MelsadexConfig(
            pageUrl,
            validationMode,
            adUx,
            adPerformance,
            adType
        )
    }

    companion object
}
