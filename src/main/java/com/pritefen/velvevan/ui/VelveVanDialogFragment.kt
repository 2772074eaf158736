/*
 * A login dialog that passes the user's choice to the shared VelveVanViewModel by setting its
 * state, then closes itself.
 */
package com.pritefen.velvevan.ui

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.bridge.result.RequestLoginDialogFragment
import com.pritefen.velvevan.VelveVanAction
import com.pritefen.velvevan.VelveVanViewModel
import com.mecom.tctubantia.nl.R

class VelveVanDialogFragment : RequestLoginDialogFragment() {
    /**
     * Scoped to the activity, so other fragments that ask requireActivity() for this view model
     * see the same state.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[VelveVanViewModel::class.java]
    }

    override fun onLoginClicked(view: View) {
        // The "action" argument holds a string resource id; an unmatched or missing value sets no
        // state, but the dialog still closes.
        val action = arguments?.getInt("action")
        when {
            action == R.string.velveVan_save -> viewModel.state.set(VelveVanAction.SAVE)
            action == R.string.goal_alert_login_dialog_login -> viewModel.state.set(VelveVanAction.LOGIN)
        }
        dismiss()
    }

    override fun onCloseClicked(view: View) {
        viewModel.state.set(VelveVanAction.DISMISS)
        super.onCloseClicked(view)
    }
}
