/*
 * Holds the settings of an Open Measurement ad as an AdConfig, with value equality over all five
 * properties, so two configs built from the same inputs compare and hash alike.
 */
package app.measurement

import ads.banner.react.AdConfig
import app.ads.config.AdPerformance
import app.ads.config.AdType
import app.ads.config.AdUx

class OpenMeasurementAdConfig(
    val creativeUrl: String,
    val adUx: AdUx,
    val adPerformance: AdPerformance,
    val adType: AdType,
    val enableTestMode: Boolean = false
) : AdConfig {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenMeasurementAdConfig) return false

        if (creativeUrl != other.creativeUrl) return false
        if (adUx != other.adUx) return false
        if (adPerformance != other.adPerformance) return false
        if (adType != other.adType) return false
        return enableTestMode == other.enableTestMode
    }

    /**
     * Combines the fields in declaration order with multiplier 31; the test-mode flag adds 1 or 0,
     * so two configs that differ only in that flag hash exactly one apart.
     */
    override fun hashCode(): Int {
        var result = creativeUrl.hashCode()
        result = 31 * result + adUx.hashCode()
        result = 31 * result + adPerformance.hashCode()
        result = 31 * result + adType.hashCode()
        result = 31 * result + if (enableTestMode) 1 else 0
        return result
    }

    override fun toString(): String {
        return "OpenMeasurementAdConfig(creativeUrl=$creativeUrl, adUx=$adUx, adPerformance=$adPerformance, adType=$adType, enableTestMode=$enableTestMode)"
    }
}
