/*
 * Main settings screen built from XML, with visibility and click handlers wired when the
 * preferences are created. Remote-config flags show the dark-mode section and decide whether
 * turning dark mode on needs a login; the push section depends on Play services. Dark-mode changes
 * go through setDarkMode, which either applies the mode and recreates the activity or opens the
 * login dialog, whose DarkModeDialogFragment saves the choice later. Other rows open navigation
 * destinations, activities or URLs, and a screen-view event is logged on creation.
 */
package com.pritefen.settings

import app.analytics.AnalyticsHub
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import app.auth.AuthStore
import app.navigation.PrivacyNavigator.openPrivacySettings
import com.mecom.tctubantia.nl.R
import app.extension.isEnabledState
import app.extension.isGooglePlayServicesAvailable
import app.extension.openUrl
import app.extension.setDarkMode
import app.remoteconfig.RemoteConfigUtils

class SettingsPreferenceFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_preference, rootKey)

        // Both flags are read once while the preferences are created, so a changed remote value
        // only takes effect on the next creation.
        val isDarkModeWithLoginFeatureEnabled = RemoteConfigUtils.getBoolean("FEATURE_DARK_MODE_WITH_LOGIN", "disabled")
        val isDarkModeFeatureEnabled = RemoteConfigUtils.getBoolean("FEATURE_DARK_MODE", "enabled")

        findPreference<PreferenceCategory>(getString(R.string.key_dark_mode_preference_category))?.also {
            it.isVisible = isDarkModeFeatureEnabled
        }

        // The listener's return value decides whether ListPreference saves the new value; any
        // value other than on or automatic is treated as off. For example, choosing on while
        // logged out with the login flag set returns false, so the list keeps its old value while
        // the login dialog opens.
        findPreference<ListPreference>(getString(R.string.key_dark_mode_list_preference))?.setOnPreferenceChangeListener { preference, newValue ->
            if (newValue == getString(R.string.dark_mode_on)) {
                setDarkMode(AppCompatDelegate.MODE_NIGHT_YES, R.string.dark_mode_on, isDarkModeWithLoginFeatureEnabled)
            } else if (newValue == getString(R.string.dark_mode_automatic)) {
                setDarkMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, R.string.dark_mode_automatic, isDarkModeWithLoginFeatureEnabled)
            } else {
                setDarkMode(AppCompatDelegate.MODE_NIGHT_NO, R.string.dark_mode_off, isDarkModeWithLoginFeatureEnabled)
            }
        }

        // Returning true marks the click as handled.
        findPreference<Preference>(getString(R.string.key_privacy_preference))?.setOnPreferenceClickListener {
            activity?.also { openPrivacySettings(it) }
            true
        }

        findPreference<Preference>(getString(R.string.key_privacy_remove_account))?.also { preference ->
            if ("https://consumer-rights.example/nl".isNotBlank()) {
                preference.isVisible = true
                // Opens the URL through the activity; nothing happens if the fragment is detached.
                preference.setOnPreferenceClickListener {
                    activity?.openUrl("https://consumer-rights.example/nl")
                    true
                }
            }
        }

        findPreference<Preference>(getString(R.string.key_term_of_use))?.setOnPreferenceClickListener {
            // Starts the terms-of-use screen as a separate activity, only while attached.
            activity?.apply { startActivity(TermOfUseActivity.createIntent(requireContext())) }

            true
        }

        findPreference<Preference>(getString(R.string.key_app_info))?.setOnPreferenceClickListener {
            findNavController().navigate(R.id.action_app_info, null)

            true
        }

        findPreference<Preference>(getString(R.string.key_contact_info))?.setOnPreferenceClickListener {

            ContactInfoActivity.launch(requireContext())

            true
        }

        // The push category is hidden when the device reports no Google Play services.
        findPreference<PreferenceCategory>(getString(R.string.key_push_preference_category))?.also { category ->
            category.isVisible = requireContext().isGooglePlayServicesAvailable()
        }

        findPreference<Preference>(getString(R.string.key_push_notifications))?.setOnPreferenceClickListener {
            findNavController().navigate(R.id.action_push_settings, null)
            true
        }

        findPreference<Preference>(getString(R.string.key_goal_alert))?.apply {
            isVisible = "enabled".isEnabledState()
            setOnPreferenceClickListener {
                findNavController().navigate(R.id.goal_alert_competitions, null)
                true
            }
        }
    }

    /**
     * The screen view is logged on every fragment creation, including after recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackScreenView()
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Login is required only when the login flag is set, the user is logged out, and the mode is
     * not off, so switching off always applies directly. In that case the dialog gets the night
     * mode and the string resource so it can save and apply them itself, and false stops the list
     * from saving now. Otherwise the mode is applied, the activity is recreated so the theme takes
     * effect, and true lets the list save the value.
     */
    private fun setDarkMode(darkMode: Int, darkModeString: Int, isDarkModeWithLoginFeatureEnabled: Boolean): Boolean {
        if (isDarkModeWithLoginFeatureEnabled && !AuthStore.isLoggedIn() && darkMode != AppCompatDelegate.MODE_NIGHT_NO) {
            findNavController().navigate(
                R.id.action_dark_mode_login_dialog, bundleOf(
                    "description" to R.string.dark_mode_dialog_description,
                    "title" to R.string.dark_mode_title,
                    "icon" to R.drawable.ic_baseline_wb_sunny_24,
                    DarkModeDialogFragment.DARK_MODE_STATE_ARG to darkMode,
                    DarkModeDialogFragment.DARK_MODE_STATE_PREFERENCE_VALUE_ARG to darkModeString
                )
            )
            return false
        }
        requireContext().setDarkMode(darkMode)
        (activity as AppCompatActivity).recreate()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Unlike AppInfoFragment, home closes the activity directly without popping the back
        // stack.
        if (item.itemId == android.R.id.home) activity?.finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.settings)
    }

    private fun trackScreenView() {
        // Sends a fixed analytics screen event with the page type, name, navigation path and
        // category for this screen.
        AnalyticsHub.logEvent(
            "screen_info", bundleOf(
                "page_type" to "other",
                "page_screen_name" to "instellingen",
                "page_navpath" to "|instellingen|",
                "page_category" to "instellingen"
            )
        )
    }
}
