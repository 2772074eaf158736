/*
 * Two activity helpers: one pins phones to portrait and leaves tablets free, the other matches the
 * navigation bar colour and icon style to the dark mode state.
 */
package app.extension

import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mecom.tctubantia.nl.R
import app.theming.DarkMode

fun AppCompatActivity.lockPortraitOnPhone() {
    // Orientation is locked only when the is_tablet resource is false, so tablets keep rotating.
    if(!resources.getBoolean(R.bool.is_tablet)) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

fun AppCompatActivity.updateNavigationBarStyle() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return
    }
    val darkMode = DarkMode.isDarkModeEnabled(this)
    var flags: Int = window.decorView.systemUiVisibility
    // In dark mode the light-bar flag is cleared so the icons are drawn light; otherwise it is set
    // so they are drawn dark.
    flags = if (darkMode) {
        flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
    } else {
        flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }
    window.decorView.systemUiVisibility = flags
    window.navigationBarColor = ContextCompat.getColor(this, R.color.navigationBarBackground)
}
