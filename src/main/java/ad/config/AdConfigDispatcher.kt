/*
 * Picks an ad provider from a static config and hands the config to that provider's builder,
 * returning the AdConfig it builds. The config first passes through versionOverrideConfigSelector.
 * Its "provider" string is then turned into an AdProvider, and a when chooses one of six injected
 * builders. Any Exception along the way, whether from the lookup or from a builder, reaches the
 * caller as a ParsingException.
 */
package ad.config

import ads.banner.react.Logger
import ads.model.AdConfig
import be.pellatix.advertising.banner.base.ParsingException
import be.pellatix.advertising.banner.model.AdProvider
import app.adconfig.AdConfigBuilder
import app.adconfig.AdConfigFactory
import adconfig.ConfigMapper
import adconfig.JalteNiaConfigMapper
import app.adconfig2.AdConfigMapper
import app.adconfig2.JalteNiaConfigMapper as MelsadexAdConfigMapper
import ads.banner.config.BannerConfigFactory
import ads.banner.config.AdConfigFactory as PrivivanConfigFactory
import app.jaltenia.config.AdConfigProvider
import app.jaltenia.config.JalteNiaConfigProvider
import ads.config.AdConfigParser
import ads.config.JalteNiaConfigParser
import app.versioning.ConfigTransformer
import app.versioning.OverrideConfigTransformer

/**
 * Every builder has a default instance, so a no-argument dispatcher works, and passing another
 * instance replaces only that provider's stage.
 */
class AdConfigDispatcher(
    val dfpAdConfigBuilder: AdConfigFactory<Map<String, Any>, Map<String, Boolean>> = AdConfigBuilder(),
    val outbrainAdConfigBuilder: ConfigMapper<Map<String, Any>> = JalteNiaConfigMapper(),
    val melsadexAdConfigBuilder: AdConfigMapper<Map<String, Any>> = MelsadexAdConfigMapper(),
    val privivanAdConfigBuilder: PrivivanConfigFactory<Map<String, Any>, Map<String, Boolean>> =  BannerConfigFactory(),
    val openMeasurementConfigBuilder: AdConfigProvider<Map<String, Any>, Map<String, Boolean>> = JalteNiaConfigProvider(),
    val plistaConfigBuilder: AdConfigParser<Map<String, Any>> = JalteNiaConfigParser(),
    val versionOverrideConfigSelector: ConfigTransformer<Map<String, Any?>> = OverrideConfigTransformer(),
) {

    fun buildAdConfig(
        staticConfig: Map<String, Any>,
        consents: Map<String, Boolean>,
        iabConsentString: String,
        clientTargeting: Map<String, String>
    ): AdConfig {
        try {
            // The provider is read from the transformed map, not from staticConfig. The cast
            // checks only that the result is a Map, and a null result throws and is wrapped below.
            val config = versionOverrideConfigSelector.transform(staticConfig) as Map<String, Any>
            val providerString = try {
                // A missing key, a null value or a non-String value each fails this cast. The
                // failure is logged, rethrown, and finally wrapped in ParsingException.
                config["provider"] as String
            } catch (e: Exception) {
                Logger.warn("Key: 'provider' was not found in $config")
                throw Exception("Key: 'provider' was not found in $config", e)
            }
            val provider = AdProvider.fromString(providerString)
            // With no else branch, this when expression must cover every AdProvider value, so a
            // new value will not compile until it gets a branch here.
            return when (provider) {
                // Each builder takes only what it uses: Melsadex and Outbrain get config alone,
                // Plista the consent string, DFP everything.
                AdProvider.DFP -> dfpAdConfigBuilder.create(config, consents, iabConsentString, clientTargeting)
                AdProvider.MELSADEX -> melsadexAdConfigBuilder.map(config)
                AdProvider.OUTBRAIN -> outbrainAdConfigBuilder.map(config)
                // The remaining two builders get consents and client targeting but not the IAB
                // consent string.
                AdProvider.PRIVIVAN -> privivanAdConfigBuilder.build(config, consents, clientTargeting)
                AdProvider.OMSDK -> openMeasurementConfigBuilder.createConfig(config, consents, clientTargeting)
                AdProvider.PLISTA -> plistaConfigBuilder.create(config, iabConsentString)
            }
        } catch (e: Exception) {
            // Throwables that are not Exceptions are not caught and pass through unwrapped.
            throw ParsingException(e)
        }
    }

    companion object
}
