package be.pellatix.advertising.banner.plista.model

/**
 * The page a Plista widget is shown on.
 */
data class PlistaContext(
    val contentUrl: String?,
    val objectId: String,
    val appIabCategories: List<String>?,
    val sectionIabCategories: List<String>?,
    val pageIabCategories: List<String>?,
)
