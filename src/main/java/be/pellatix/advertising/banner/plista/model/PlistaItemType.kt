/*
 * Maps the strings "article" and "ad" to item kinds; any other string gives null.
 */
package be.pellatix.advertising.banner.plista.model

enum class PlistaItemType {
    ARTICLE,
    ADVERTISEMENT;

    companion object {
        fun from(string: String): PlistaItemType? = when (string) {
            "article" -> ARTICLE
            "ad" -> ADVERTISEMENT
            else -> null
        }
    }
}
