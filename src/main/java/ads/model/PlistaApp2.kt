package ads.model

/**
 * App data
 *
 * @property name App name
 * @property storeUrl App store URL
 * @property bundle App bundle name
 * @property userAgent App user agent
 */
data class PlistaApp2(
    val name: String,
    val storeUrl: String,
    val bundle: String,
    val userAgent: String,
) {
    /**
     * Prints the label "PlistaApp" instead of the class name.
     */
    override fun toString(): String =
        "PlistaApp(name=$name, storeUrl=$storeUrl, bundle=$bundle, userAgent=$userAgent)"
}
