/*
 * Builds an AdConfig.DfpConfig; both input type parameters are contravariant, so broader factories
 * fit narrower uses.
 */
package app.adconfig

import ads.model.AdConfig

interface AdConfigFactory<in StaticConfigType, in ConsentType> {
    fun create(
        staticConfig: StaticConfigType,
        consents: ConsentType,
        iabConsentString: String,
        clientTargeting: Map<String, String>
    ): AdConfig.DfpConfig
}
