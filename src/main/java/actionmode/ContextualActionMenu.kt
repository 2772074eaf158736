package actionmode

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import f1.h_2

/**
 * Menu actions shared by the [android.view.ActionMode] callback adapters.
 */
class ContextualActionMenu(var rect: h_2 = h_2.e.a(),
                           var onCopy: (() -> Unit)? = null,
                           var onPaste: (() -> Unit)? = null,
                           var onCut: (() -> Unit)? = null,
                           var onSelectAll: (() -> Unit)? = null) {

    /**
     * Called when a menu item was clicked.
     *
     * @return true if this callback handled the event, false if the standard MenuItem
     *         invocation should continue.
     */
    fun handleItemClick(mode: ActionMode?, item: MenuItem?): Boolean {
        // item must not be null. Ids 0 to 3 match those given in populateMenu; any other id
        // returns false and leaves the mode open.
        when(item!!.itemId) {
            0 -> onCopy?.invoke()
            1 -> onPaste?.invoke()
            2 -> onCut?.invoke()
            3 -> onSelectAll?.invoke()
            else -> return false
        }
        // A matched click always ends the action mode, even when its action was null.
        mode?.finish()
        return true
    }

    /**
     * Called when action mode is first created. Adds a menu item for every action that is set.
     *
     * @param mode ActionMode being created
     * @param menu Menu used to populate action buttons
     * @return true, the action mode is always created.
     */
    fun populateMenu(mode: ActionMode?, menu: Menu?): Boolean {
        requireNotNull(menu)
        requireNotNull(mode)
        // Each id is also the item's order, so visible items keep copy, paste, cut, select all
        // order. Unset actions get no item.
        if (onCopy != null) menu.add(Menu.NONE, 0, 0, android.R.string.copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        if (onPaste != null) menu.add(Menu.NONE, 1, 1, android.R.string.paste).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        if (onCut != null) menu.add(Menu.NONE, 2, 2, android.R.string.cut).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        if (onSelectAll != null) menu.add(Menu.NONE, 3, 3, android.R.string.selectAll).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return true
    }

    /**
     * Called when the action mode is about to be destroyed.
     */
    fun onDestroy() {

    }

    /**
     * Called when the action mode is prepared.
     *
     * @return true if the menu or action mode was updated, false otherwise.
     */
    fun onPrepare(): Boolean {
        // False tells the framework the menu needs no refresh.
        return false
    }

}
