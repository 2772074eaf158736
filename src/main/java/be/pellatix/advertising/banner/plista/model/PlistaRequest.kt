/*
 * Defines a request body that kotlinx.serialization can encode, using the snake-case property
 * names as keys, with nested recommendation, device and app objects.
 */
package be.pellatix.advertising.banner.plista.model

import kotlinx.serialization.Serializable

@Serializable
data class PlistaRequest(
    val public_key: String,
    val widget_name: String,
    val article_count: Int,
    val max_ad_count: Int,
    val article_fallback: Int,
    val object_id: String,
    val gdpr: Int,
    val consent: String,
    val sandbox_mode: Int,
    val recommendation: PlistaRequestRecommendationObject,
    val device: PlistaRequestDeviceObject,
    val app: PlistaRequestAppObject
)
