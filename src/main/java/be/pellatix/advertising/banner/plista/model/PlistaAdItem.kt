package be.pellatix.advertising.banner.plista.model

/**
 * An ad of a widget answer; a click on it opens its click-through URL.
 */
data class PlistaAdItem(
    val title: String,
    val text: String?,
    val imageUrl: String?,
    val clickThroughUrl: String,
    val brand: String?,
    val impressionUrls: List<String>,
)
