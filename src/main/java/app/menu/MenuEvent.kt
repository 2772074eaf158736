package app.menu

/**
 * type 2 carries a world's menu item.
 */
data class MenuEvent(val type: Int, val menuItem: MenuItem)
