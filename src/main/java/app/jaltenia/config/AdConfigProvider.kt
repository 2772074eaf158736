/*
 * Contract for turning static config, consents and client targeting into an open-measurement ad
 * config.
 */
package app.jaltenia.config

import ads.model.AdConfig

interface AdConfigProvider<StaticConfigType, ConsentType> {
    fun createConfig(
        staticConfig: StaticConfigType,
        consents: ConsentType,
        clientTargeting:Map<String,String>
    ): AdConfig.OpenMeasurementConfig
}
