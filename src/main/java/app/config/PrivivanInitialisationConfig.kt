/*
 * Holds Privivan initialisation settings, each with a default, and maps each listed header bidder
 * technology to its config object in list order.
 */
package app.config

import app.headerbidder.Criteo2Config
import app.headerbidder.HeaderBidderConfig
import be.pellatix.advertising.banner.privivan.model.NativeTemplate

internal data class PrivivanInitialisationConfig(
    val memberId: Int? = null,
    val enableTestMode: Boolean = false,
    val headerBidderTechnologies: List<HeaderBidderTechnology> = emptyList(),
    val nativeTemplates: List<NativeTemplate> = emptyList()
) {
    /**
     * Yields one config per entry, so duplicates repeat and an empty list gives an empty result.
     */
    internal fun mapHeaderBidderConfigs(): List<HeaderBidderConfig> {
        return headerBidderTechnologies.map { headerBidderTechnology ->
            when (headerBidderTechnology) {
                is HeaderBidderTechnology.Criteo2 -> Criteo2Config()
            }
        }
    }
}
