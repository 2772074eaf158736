package temptation.action

import com.pellatix.temptationsdk.data.model.Action

/**
 * Interface for handling temptation SDK actions.
 */
interface ActionHandler {
    /**
     * Each implementation picks the action types it acts on and ignores the rest.
     */
    fun handleAction(action: Action)
}
