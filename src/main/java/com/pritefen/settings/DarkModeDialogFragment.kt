/*
 * Login-request dialog that applies a pending dark-mode choice once it is dismissed, but only if
 * the user is logged in by then. The chosen night mode and the string resource of the list value
 * come in as arguments, which SettingsPreferenceFragment.setDarkMode supplies; the value is saved
 * to the list preference, applied, and the activity is recreated.
 */
package com.pritefen.settings

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import app.auth.AuthStore
import com.mecom.tctubantia.nl.R
import app.bridge.result.RequestLoginDialogFragment
import app.extension.setDarkMode

class DarkModeDialogFragment : RequestLoginDialogFragment() {
    override fun onDismissed() {
        // When still logged out nothing is saved, so the list keeps its previous value.
        if (AuthStore.isLoggedIn()) {

            // The fallbacks apply only when arguments is null; a present bundle missing the key
            // yields 0 from getInt.
            val darkModeDaynightState = arguments?.getInt(DARK_MODE_STATE_ARG) ?: AppCompatDelegate.MODE_NIGHT_NO
            val resourceString = arguments?.getInt(DARK_MODE_STATE_PREFERENCE_VALUE_ARG) ?: R.string.dark_mode_off
            val preferenceManager = PreferenceManager.getDefaultSharedPreferences(requireContext())

            // Writing the list's key directly makes the settings list show the new choice after
            // recreation.
            preferenceManager
                .edit()
                .putString(getString(R.string.key_dark_mode_list_preference), getString(resourceString))
                .apply()

            requireContext().setDarkMode(darkModeDaynightState)

            activity?.also { if (it is AppCompatActivity) it.recreate() }
        }
    }

    companion object {
        const val DARK_MODE_STATE_ARG: String = "dark_mode_state"
        const val DARK_MODE_STATE_PREFERENCE_VALUE_ARG: String = "dark_mode_preference_value"
    }
}
