/*
 * Turns a map of consent flags into Consents by reading seven fixed keys.
 */
package ad.config

import be.pellatix.advertising.banner.base.model.Consents

class ConsentsParser {
    /**
     * A missing key yields false, so an empty map gives Consents with every permission denied, and
     * keys outside these seven are ignored.
     */
    fun parseConsents(input: Map<String, Boolean>): Consents = Consents(
        storeAndOrAccessInfoAllowed = input["storeAndOrAccessInfoAllowed"] ?: false,
        selectBasicAdsAllowed = input["selectBasicAdsAllowed"] ?: false,
        createPersonalizedAdsProfileAllowed = input["createPersonalizedAdsProfileAllowed"] ?: false,
        selectPersonalisedAdsAllowed = input["selectPersonalisedAdsAllowed"] ?: false,
        measureAdPerformanceAllowed = input["measureAdPerformanceAllowed"] ?: false,
        applyMarketResearchAllowed = input["applyMarketResearchAllowed"] ?: false,
        developAndImproveProductsAllowed = input["developAndImproveProductsAllowed"] ?: false,
    )

    companion object
}
