package be.pellatix.advertising.banner.plista.model

/**
 * The app that shows a Plista widget.
 */
data class PlistaApp(
    val name: String,
    val storeUrl: String,
    val bundle: String,
    val userAgent: String,
)
