/*
 * Builds an open-measurement ad config from an untyped static config map. The creative URL is
 * required: a missing or non-string value is logged and rethrown. The ux, performance and adType
 * sections are optional. Each one is read from the map and handed to its own parser. The parser
 * gets null when the key is absent or the value is not a map.
 */
package app.jaltenia.config

import ad.config.AdTypeConfigBuilder
import ad.config.ContainerConfigParser
import ad.config.JalteNiaPerformanceBuilder
import ads.banner.react.Logger
import ads.model.AdConfig

class JalteNiaConfigProvider(
    private val jalteNiaUxBuilder: ContainerConfigParser = ContainerConfigParser(),
    private val jalteNiaPerformanceBuilder: JalteNiaPerformanceBuilder = JalteNiaPerformanceBuilder(),
    private val jalteNiaTypeBuilder: AdTypeConfigBuilder = AdTypeConfigBuilder(),
) : AdConfigProvider<Map<String, Any>, Map<String,Boolean>> {

    override fun createConfig(
        staticConfig: Map<String, Any>,
        consents: Map<String, Boolean>,
        clientTargeting:Map<String,String>
    ): AdConfig.OpenMeasurementConfig {
        // A missing key yields null, and casting null to String throws, so an absent key and a
        // wrong type both land in the catch.
        val creativeUrl = try {
            val key = "creativeUrl"
            val value = staticConfig[key]
            value as String
        }catch (e:Exception){
            // The rethrow keeps the original cast failure as its cause, so callers see both the
            // missing key and the underlying error.
            val errorMessage = "Key: '$CREATIVE_URL' was not found in $staticConfig"
            Logger.warn(errorMessage)
            throw Exception(errorMessage,e)
        }
        // An absent key gives null without logging, while a non-map value is logged and also
        // becomes null; generics are erased, so the cast checks only that the value is a Map, not
        // its key or value types.
        val uxConfig = if(staticConfig.containsKey(UX)) {
            try {
                staticConfig[UX] as Map<String, Any>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get '$UX': ${e.message}")
                null
            }
        } else null
        val uxConfigParsed = jalteNiaUxBuilder.parseContainerConfig(uxConfig)
        val performanceConfig = if(staticConfig.containsKey(PERFORMANCE)) {
            try {
                staticConfig[PERFORMANCE] as Map<String, Any>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get '$PERFORMANCE': ${e.message}")
                null
            }
        } else null
        val performanceConfigParsed = jalteNiaPerformanceBuilder.parseAdPerformance(performanceConfig)
        val adTypeConfig = if(staticConfig.containsKey(AD_TYPE)) {
            try {
                staticConfig[AD_TYPE] as Map<String, Any>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get '$AD_TYPE': ${e.message}")
                null
            }
        } else null
        val adTypeConfigParsed = jalteNiaTypeBuilder.parseAdType(adTypeConfig)
        return AdConfig.OpenMeasurementConfig(
            creativeUrl = creativeUrl,
            adUx = uxConfigParsed,
            adPerformance = performanceConfigParsed,
            adType = adTypeConfigParsed
        )
    }

    /**
     * Keys read from the static config map.
     */
    companion object {

        private const val PERFORMANCE = "performance"
        private const val AD_TYPE = "adType"
        private const val CREATIVE_URL = "creativeUrl"
        private const val UX = "ux"
    }

}
