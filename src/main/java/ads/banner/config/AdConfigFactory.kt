package ads.banner.config

import ads.model.AdConfig

/**
 * Builds the Privivan config from static config, consents and client-supplied targeting.
 */
interface AdConfigFactory<StaticConfigType, ConsentType> {
    fun build(
        staticConfig: StaticConfigType,
        consents: ConsentType,
        clientTargeting: Map<String, String>,
    ): AdConfig.PrivivanConfig
}
