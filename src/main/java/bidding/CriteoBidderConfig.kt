package bidding

import ads.banner.react.AdConfig
import app.ads.PrivivanAdConfig
import brarero.CriteoSDK

/**
 * Asks Criteo for a bid on the placement of the ad's "brareRo.criteo" config; an ad without one gets
 * no key-values.
 */
class CriteoBidderConfig(private val criteo: CriteoSDK = CriteoSDK) : BidderConfig {
    override suspend fun enhance(config: AdConfig): Map<String, String> {
        val criteoConfig = when (config) {
            is ads.config2.AdConfig -> config.brareRo?.criteo
            is PrivivanAdConfig -> config.brareRo?.criteo
            else -> null
        }
        val placementId = criteoConfig?.placementIdAndroid ?: return emptyMap()
        val keyValues = mutableMapOf<String, String>()
        criteo.enrichAdObjectWithBid(keyValues, placementId, criteoConfig.sizes)
        return keyValues
    }
}
