/*
 * Two serializable modes; their constant names, fit and fill, are the serialized values.
 */
package be.pellatix.advertising.banner.privivan.model

import kotlinx.serialization.Serializable

@Serializable
enum class ContentMode { fit, fill }
