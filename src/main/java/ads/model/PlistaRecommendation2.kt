package ads.model

/**
 * Recommendation data
 *
 * @property imageWidth Image width
 * @property imageHeight Image height
 * @property titleLength Title length
 * @property descriptionLength Description length
 * @property language Language
 */
data class PlistaRecommendation2(
    val imageWidth: Int,
    val imageHeight: Int,
    val titleLength: Int,
    val descriptionLength: Int?,
    val language: String,
) {
    /**
     * Prints the label "PlistaRecommendation". A null descriptionLength prints as "null".
     */
    override fun toString(): String =
        "PlistaRecommendation(imageWidth=$imageWidth, imageHeight=$imageHeight, titleLength=$titleLength" +
            ", descriptionLength=$descriptionLength, language=$language)"
}
