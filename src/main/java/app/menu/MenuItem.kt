package app.menu

/**
 * A world as JavaScript registers it (MenuModule.registerWorld): its index, name, uri and settings.
 */
data class MenuItem(
    val id: Int,
    val label: String,
    val uri: String,
    val settings: Map<String, Any?>,
) : MenuEntryTag
