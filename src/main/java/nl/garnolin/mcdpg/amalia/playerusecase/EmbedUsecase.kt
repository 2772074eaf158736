/*
 * The "embed" use case adds six theme colour strings to the base map.
 */
package nl.garnolin.mcdpg.amalia.playerusecase

import nl.garnolin.mcdpg.amalia.core.core.MCDPGTheme

class EmbedUsecase : PlayerUsecase(TYPE) {

    // Colors
    var primaryColor: String = MCDPGTheme.primaryColor
    /**
     * Each colour default is read from MCDPGTheme once, when the object is constructed, so later
     * theme changes do not reach an existing instance.
     */
    var iconColor: String = MCDPGTheme.iconColor

    var authPrimaryColor: String = MCDPGTheme.authPrimaryColor
    var authIconColor: String = MCDPGTheme.authIconColor

    var subscribedPrimaryColor: String = MCDPGTheme.subscribedPrimaryColor
    var subscribedIconColor: String = MCDPGTheme.subscribedIconColor

    override fun toMap(): HashMap<String, Any> {
        // The parent map supplies the "type" entry, and putAll adds the colour keys, none of which
        // share that key.
        val map: HashMap<String, Any> = super.toMap()
        map.putAll(
            hashMapOf(
                "primaryColor" to primaryColor,
                "iconColor" to iconColor,
                "authPrimaryColor" to authPrimaryColor,
                "authIconColor" to authIconColor,
                "subscribedPrimaryColor" to subscribedPrimaryColor,
                "subscribedIconColor" to subscribedIconColor
            )
        )
        return map
    }

    companion object {
        const val TYPE = "embed"
    }
}
