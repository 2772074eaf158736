/*
 * Holds mutable global theme colours as hex strings, with defaults for the normal, authenticated
 * and subscribed states.
 */
package nl.garnolin.mcdpg.amalia.core.core

/**
 * The MCDPG theme properties.
 */
object MCDPGTheme {

    var primaryColor: String = "#15242C"

    var iconColor: String = "#FFFFFF"

    var authPrimaryColor: String = "#FED80A"

    var authIconColor: String = "#000000"

    var subscribedPrimaryColor: String = "#ff00ff"

    var subscribedIconColor: String = "#000000"
}
