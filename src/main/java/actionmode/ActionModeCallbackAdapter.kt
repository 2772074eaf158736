/*
 * Forwards each ActionMode.Callback event unchanged to a ContextualActionMenu, so the same menu
 * logic serves modes that need no content rectangle.
 */
package actionmode

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 *
 * Adapts [ContextualActionMenu] to [android.view.ActionMode.Callback]
 *
 */
class ActionModeCallbackAdapter(private val callback: ContextualActionMenu) : ActionMode.Callback {

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return callback.handleItemClick(mode, item)
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.populateMenu(mode, menu)
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroy()
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // onPrepare always returns false, telling the framework the menu was not changed.
        return callback.onPrepare()
    }


}
