package ads.model

/**
 * Context data
 *
 * @property contentUrl Content URL
 * @property objectId Object ID
 * @property appIabCategories App IAB categories
 * @property sectionIabCategories Section IAB categories
 * @property pageIabCategories Page IAB categories
 */
data class PlistaContext2(
    val contentUrl: String?,
    val objectId: String,
    val appIabCategories: List<String>?,
    val sectionIabCategories: List<String>?,
    val pageIabCategories: List<String>?,
) {
    /**
     * Prints the label "PlistaContext". A null URL or a null list prints as "null".
     */
    override fun toString(): String =
        "PlistaContext(contentUrl=$contentUrl, objectId=$objectId, appIabCategories=$appIabCategories" +
            ", sectionIabCategories=$sectionIabCategories, pageIabCategories=$pageIabCategories)"
}
