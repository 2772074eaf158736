/*
 * Derives one on/off flag per ad integration from the init config. A flag is true exactly when the
 * matching config section is non-null.
 */
package app.config

import be.pellatix.advertising.banner.config.InitConfig

internal data class FeatureFlags(
    val dfpEnabled: Boolean,
    val privivanEnabled: Boolean,
    val melsadexEnabled: Boolean,
    val outbrainEnabled: Boolean,
    val plistaEnabled: Boolean,
    val criteoEnabled: Boolean,
    val openMeasurementEnabled: Boolean
) {
    companion object Factory {
        /**
         * A null config safe-calls to null for every section, so all flags come out false instead
         * of throwing.
         */
        fun create(config: InitConfig?) = FeatureFlags(
            dfpEnabled = config?.dfp != null,
            privivanEnabled = config?.privivan != null,
            melsadexEnabled = config?.melsadex != null,
            outbrainEnabled = config?.outbrain != null,
            plistaEnabled = config?.plista != null,
            criteoEnabled = config?.criteo != null,
            openMeasurementEnabled = config?.omsdk != null
        )
    }
}
