package be.pellatix.advertising.banner.privivan.model

import kotlinx.serialization.Serializable

/**
 * Which value of the native ad response a label or image shows; the *Idx values read the sub item of
 * the carousel page they are on.
 */
@Serializable
enum class ValueType {
    none,
    title,
    body,
    callToAction,
    sponsorTitle,
    mainImageURL,
    iconImageURL,
    advertisingText,
    imageIdx,
    bodyIdx,
    callToActionIdx,
}
