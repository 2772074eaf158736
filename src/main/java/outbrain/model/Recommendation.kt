/*
 * Wraps an Outbrain SDK recommendation in a data class that exposes its display fields and keeps
 * the source object as a property. toString prints those fields and describes the source through
 * describeRecommendation.
 */
package outbrain.model

import com.outbrain.OBSDK.Entities.OBRecommendation

/**
 * Because obRecommendation is a constructor property, the generated equals and hashCode also
 * compare the SDK object. The secondary constructor dereferences thumbnail and disclosure, so both
 * must be non-null.
 */
data class Recommendation(
    val title: String?,
    val source: String?,
    val imageUrl: String?,
    val shouldDisplayDisclosureIcon: Boolean,
    val disclosureClickUrl: String?,
    val disclosureImageUrl: String?,
    val isPaid: Boolean,
    val obRecommendation: OBRecommendation,
) {

    /**
     * Copies the display fields out of OBRecommendation and keeps the source object next to them.
     */
    constructor(obRecommendation: OBRecommendation) : this(
        obRecommendation.content,
        obRecommendation.sourceName,
        obRecommendation.thumbnail.url,
        obRecommendation.shouldDisplayDisclosureIcon(),
        obRecommendation.disclosure.clickUrl,
        obRecommendation.disclosure.iconUrl,
        obRecommendation.isPaid,
        obRecommendation
    )

    override fun toString(): String =
        "Recommendation(title=$title, source=$source, imageUrl=$imageUrl, " +
            "shouldDisplayDisclosureIcon=$shouldDisplayDisclosureIcon, disclosureClickUrl=$disclosureClickUrl, " +
            "disclosureImageUrl=$disclosureImageUrl, obRecommendation=${describeRecommendation(obRecommendation)})"
}
