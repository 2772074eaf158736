package be.pellatix.advertising.banner.plista.model

/**
 * An article of a widget answer; a click on it is left to the app.
 */
data class PlistaArticleItem(
    val title: String,
    val text: String?,
    val imageUrl: String?,
    val articleUrl: String?,
    val impressionUrls: List<String>,
)
