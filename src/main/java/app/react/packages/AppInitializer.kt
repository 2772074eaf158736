package app.react.packages

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import app.auth.AuthStore
import app.extension.isEnabledState
import app.extension.setDarkMode
import com.mecom.tctubantia.nl.R
import defaults.AppDefaults

/**
 * AppInitializer handles the initialization and setup of the application.
 *
 * It also turns dark mode off when the "disabled" state is set.
 */
class AppInitializer {
    /**
     * Sets up the initial state of the application.
     *
     * @param context Context used to apply settings.
     */
    fun setup(context: Context) {
        // Log out user
        AuthStore.logout()
        // Apply default settings
        AppDefaults().applyDefaults()
        // Turn dark mode off if the "disabled" state is set
        setDarkModeOffIfDisabled(context)
    }

    /**
     * Turns dark mode off if the "disabled" state is set.
     *
     * Stores the dark mode off value in the dark mode preference and applies night mode off.
     *
     * @param context Context used to access application resources and preferences.
     */
    fun setDarkModeOffIfDisabled(context: Context) {
        // Does nothing unless the "disabled" state is enabled; otherwise the stored preference and
        // current night mode stay as they are.
        if ("disabled".isEnabledState()) {
            // apply() writes asynchronously; the night mode below is set without waiting for the
            // write.
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(
                    context.getString(R.string.key_dark_mode_list_preference),
                    context.getString(R.string.dark_mode_off)
                )
                .apply()

            // Keeps the applied mode the same as the stored value, both light.
            context.setDarkMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }
}
