package be.pellatix.advertising.banner.privivan.model

import kotlinx.serialization.Serializable

/**
 * Space around a native ad element, in dp.
 */
@Serializable
data class Padding(val top: Int = 0, val left: Int = 0, val bottom: Int = 0, val right: Int = 0)
