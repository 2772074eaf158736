/*
 * Serializable holder for the profile name that goes into Environment's URLs.
 */
package be.pellatix.advertising.banner.config

import kotlinx.serialization.Serializable

@Serializable
class Platform(val profileName: String)
