package be.pellatix.advertising.banner.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The advanced-ad configs a creative can hold, told apart by their "type".
 */
@Serializable
sealed class JavascriptAdvancedAds {
    @Serializable
    @SerialName("interscroller")
    data class InterscrollerAdConfig(val pxOffset: Int? = null) : JavascriptAdvancedAds()
}
