package be.pellatix.advertising.banner.plista.model

import kotlinx.serialization.Serializable

/**
 * The parts of a [PlistaRequest]; property names are serialized as-is.
 */
@Serializable
data class PlistaRequestRecommendationObject(
    val image_width: Int,
    val image_height: Int,
    val title_length: Int,
    val description_length: Int?,
    val language: String,
)

@Serializable
data class PlistaRequestDeviceObject(
    val ua: String,
    val ip: String?,
    val ifa: String,
    val os: String,
    val osv: String,
)

@Serializable
data class PlistaRequestAppObject(
    val name: String,
    val store_url: String,
    val bundle: String,
    val content_url: String?,
    val iab_categories: List<String>,
)
