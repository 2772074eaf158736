/*
 * Holds every parameter for one ad request, exposed through the ads.banner.react.AdConfig
 * interface: unit, sizes, consent data, targeting maps, optional location and the type, UX and
 * performance settings.
 */
package ads.config2

import android.location.Location

import app.ads.config.AdPerformance
import app.ads.config.AdType
import app.ads.config.AdUx
import app.ads.config.BrareRo

import be.pellatix.advertising.banner.base.model.Consents

import ads.banner.react.Size2

data class AdConfig(
    val adUnit: String,
    val sizes: List<Size2>,
    val gdprConsent: String,
    val consents: Consents,
    val targeting: Map<String, String>,
    val deviceTargetingMappings: Map<String, String>,
    val location: Location?,
    val brareRo: BrareRo?,
    val adUx: AdUx,
    val adPerformance: AdPerformance,
    val adType: AdType
) : ads.banner.react.AdConfig {

    init {
        // check throws IllegalStateException on an empty sizes list, so a config with no size
        // cannot be built.
        check(sizes.isNotEmpty()) {
            "You should provide at least one size"
        }
    }

    /**
     * Lists all properties in declaration order under the DfpAdConfig label.
     */
    override fun toString(): String {
        return "DfpAdConfig(adUnit=$adUnit, sizes=$sizes, gdprConsent=$gdprConsent, consents=$consents, targeting=$targeting, deviceTargetingMappings=$deviceTargetingMappings, location=$location, brareRo=$brareRo, adUx=$adUx, adPerformance=$adPerformance, adType=$adType)"
    }
}
