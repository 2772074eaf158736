package temptation.action

import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.data.model.ActionType

/**
 * Action handler that completes the seduction screen on login or register actions.
 */
class CompleteSeductionActionHandler(
    private val completeSeductionScreen: () -> Unit,
) : ActionHandler {
    
    override fun handleAction(action: Action) {
        when (action.type) {
            // Login and register only close the seduction screen through the callback. Every other
            // type is ignored.
            ActionType.login, ActionType.register -> {
                completeSeductionScreen()
            }
            
            else -> {
            }
        }
    }
}
