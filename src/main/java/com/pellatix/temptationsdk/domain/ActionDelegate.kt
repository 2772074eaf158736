package com.pellatix.temptationsdk.domain

import com.pellatix.temptationsdk.data.model.Action

/**
 * Receives the actions of a paywall's buttons and links.
 */
interface ActionDelegate {
    fun onActionEvent(action: Action)
}
