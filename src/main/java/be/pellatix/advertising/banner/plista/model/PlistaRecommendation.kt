/*
 * Holds image dimensions, title length, optional description length and a language.
 */
package be.pellatix.advertising.banner.plista.model

data class PlistaRecommendation(
    val imageWidth: Int,
    val imageHeight: Int,
    val titleLength: Int,
    val descriptionLength: Int?,
    val language: String
)
