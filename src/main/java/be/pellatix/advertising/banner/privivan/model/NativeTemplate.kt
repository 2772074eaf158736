/*
 * Serializable pairing of a template name with its NativeAdModel; both fields are required.
 */
package be.pellatix.advertising.banner.privivan.model

import kotlinx.serialization.Serializable

@Serializable
data class NativeTemplate(
    val name: String,
    val template: NativeAdModel
)
