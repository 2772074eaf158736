package app.config

import bidding.BidderConfig
import bidding.CriteoBidderConfig

/**
 * Config for DFP.
 */
internal data class DfpInitialisationConfig(
    val headerBidderTechnologies: List<HeaderBidderTechnology> = emptyList()
) {
    /**
     * Convert the config data to DFP config models.
     */
    fun toBidderConfigs(): List<BidderConfig> = headerBidderTechnologies.map { headerBidder ->
        when (headerBidder) {
            is HeaderBidderTechnology.Criteo2 -> CriteoBidderConfig()
        }
    }
}
