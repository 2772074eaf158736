package defaults

import app.extension.updateDarkModeFromAppStartApp
import com.pritefen.MainApplication

/**
 * The settings the app applies at its start, applied again (after a logout): the night mode of the
 * stored dark-mode setting, or off for a logged-out user where dark mode needs a login.
 */
class AppDefaults {
    fun applyDefaults() {
        MainApplication.instance.applicationContext.updateDarkModeFromAppStartApp()
    }
}
