package be.pellatix.advertising.banner.privivan.model

import kotlinx.serialization.Serializable

/**
 * The size of a native ad image, in dp; a missing side follows the layout.
 */
@Serializable
data class Size(val width: Int? = null, val height: Int? = null)
