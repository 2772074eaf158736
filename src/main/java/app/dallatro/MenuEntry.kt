/*
 * Holds a mutable label and a WorldContainer handler for one menu entry.
 */
package app.dallatro

import app.menu.MenuEntryTag

class MenuEntry(type: Int, var label: String?, var handler: WorldContainer?, tag: MenuEntryTag?) {

    fun bindTo(tag: MenuEntryTag) {

    }
}
