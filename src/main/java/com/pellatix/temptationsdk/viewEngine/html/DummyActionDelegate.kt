/*
 * Supplies an ActionDelegate that ignores every action it receives.
 */
package com.pellatix.temptationsdk.viewEngine.html

import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.domain.ActionDelegate

class DummyActionDelegate: ActionDelegate {
    override fun onActionEvent(action: Action) {
        // do nothing
    }
}
