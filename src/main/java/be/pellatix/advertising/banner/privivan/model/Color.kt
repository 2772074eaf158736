/*
 * Serializable light and dark color pair; either missing field takes the same default string.
 */
package be.pellatix.advertising.banner.privivan.model

import kotlinx.serialization.Serializable

@Serializable
data class Color(val light: String = "#00000000", val dark: String = "#00000000")
