/*
 * Forwards each ActionMode.Callback2 event to a ContextualActionMenu, which decides menu creation,
 * clicks and preparation. Beyond the plain Callback adapter, it also fills the content rectangle
 * from the menu's rect so a floating toolbar can be placed.
 */
package actionmode

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 *
 * Adapts [ContextualActionMenu] to [android.view.ActionMode.Callback2]
 *
 */
class ActionModeCallback2Adapter(private val callback: ContextualActionMenu) : ActionMode.Callback2() {

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        // Unknown item ids yield false, so the default menu handling continues.
        return callback.handleItemClick(mode, item)
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.populateMenu(mode, menu)
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroy()
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, rect: Rect?) {
        val circleRect = callback.rect
        // left, top, right, bottom of the selection
        rect?.set(circleRect.i().toInt(), circleRect.l().toInt(), circleRect.j().toInt(), circleRect.e().toInt())
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onPrepare()
    }


}
