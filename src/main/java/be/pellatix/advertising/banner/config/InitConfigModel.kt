/*
 * Serializable wrapper whose only field is an InitConfig.
 */
package be.pellatix.advertising.banner.config

import kotlinx.serialization.Serializable

@Serializable
internal data class InitConfigModel(
    val initConfig: InitConfig
)
