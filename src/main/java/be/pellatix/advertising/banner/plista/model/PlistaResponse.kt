package be.pellatix.advertising.banner.plista.model

import kotlinx.serialization.Serializable

/**
 * The widget's answer: its items, each an article or an ad, with the URLs to call when shown.
 */
@Serializable
data class PlistaResponse(val items: List<Item> = emptyList()) {
    @Serializable
    data class Item(
        val type: String,
        val title: String = "",
        val text: String? = null,
        val image: String? = null,
        val url: String? = null,
        val brand: String? = null,
        val impression_urls: List<String> = emptyList(),
    )
}
