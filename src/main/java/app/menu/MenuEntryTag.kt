package app.menu

/**
 * What a world's MenuEntry is bound to.
 */
interface MenuEntryTag
