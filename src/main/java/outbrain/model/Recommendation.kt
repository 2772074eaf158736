package outbrain.model

import vj.g_2

data class Recommendation(
    val title: String?,
    val source: String?,
    val imageUrl: String?,
    val shouldDisplayDisclosureIcon: Boolean,
    val disclosureClickUrl: String?,
    val disclosureImageUrl: String?,
    val isPaid: Boolean,
    val obRecommendation: g_2,
) {

    /**
     * Copies the display fields out of g_2 and keeps the source object next to them.
     */
    constructor(obRecommendation: g_2) : this(
        obRecommendation.content,
        obRecommendation.A(),
        obRecommendation.F().a(),
        obRecommendation.B(),
        obRecommendation.E().a(),
        obRecommendation.E().b(),
        obRecommendation.u(),
        obRecommendation
    )

    /**
     * isPaid is not listed separately because the nested description already prints it.
     */
    override fun toString(): String =
        "Recommendation(title=$title, source=$source, imageUrl=$imageUrl, " +
            "shouldDisplayDisclosureIcon=$shouldDisplayDisclosureIcon, disclosureClickUrl=$disclosureClickUrl, " +
            "disclosureImageUrl=$disclosureImageUrl, obRecommendation=${describeRecommendation(obRecommendation)})"
}
