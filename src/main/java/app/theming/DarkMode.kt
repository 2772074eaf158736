/*
 * Shared dark-mode broadcast intent and filter, plus a night-mode check.
 */
package app.theming

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration

object DarkMode {
  val darkModeIntent = Intent("dark_mode")
  val darkModeFilter = IntentFilter("dark_mode")

  /**
   * Masks uiMode to its night bits, so an undefined or day setting reads false.
   */
  fun isDarkModeEnabled(context: Context) =
      (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
          Configuration.UI_MODE_NIGHT_YES
}
