package nl.garnolin.mcdpg.amalia.core.mediasource.types

import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.User

/**
 * Represents a production content type.
 * @param productionInfo Set [ProductionInfo] for setting the source.
 * @param user Set [User] for setting the source.
 */
data class ProductionMediaSource(
    var productionInfo: ProductionInfo? = null,
    var user: User? = null
) : VideoMediaSource(TYPE) {

    /**
     * A null productionInfo makes this "rn:production:null", so every source without production
     * info shares one identifier.
     */
    override val uniqueIdentifier: String
        get() = "rn:production:${productionInfo?.id}"

    override fun toMap(): HashMap<String, Any?> {
        // Adds to the base map rather than replacing it. Both keys are always written, holding
        // null when productionInfo or user is absent.
        return super.toMap().apply {
            this[KEY_PRODUCTION_INFO] = productionInfo?.toMap()
            this[KEY_USER] = user?.toMap()
        }
    }

    companion object {
        const val TYPE = "production"
        const val KEY_PRODUCTION_INFO = "productionInfo"
        const val KEY_USER = "user"
    }
}
