/*
 * Context helpers for notification state, resources, a per-install ID, network checks, starting
 * intents and dark mode. Three dark mode helpers read one list preference from default shared
 * preferences and match it against the off, on and automatic strings. isDarkModeEnabled answers
 * with a boolean. applyWebViewDarkMode passes a force-dark value to a WebView.
 * updateDarkModeFromAppStartApp applies a night mode at start-up. setDarkMode applies a chosen
 * mode, then notifies listeners and analytics.
 */
package app.extension

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.analytics.AnalyticsHub
import app.auth.AuthStore
import app.events.EventPublisher
import app.theming.DarkMode
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.mecom.tctubantia.nl.R
import com.pellatix.temptationsdk.data.model.Appearance
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns false only when the platform reports notifications as off. Below API 24, or if the
 * lookup throws, it returns true.
 */
fun Context.isNotificationsEnabled(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            return notificationManager.areNotificationsEnabled()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    } else {
        return true
    }
}

/**
 * True only when the channel's importance is IMPORTANCE_NONE. If no channel has this ID, the null
 * result makes the importance read throw, and the catch returns false. Below API 28 it always
 * returns false.
 */
fun Context.isNotificationChannelBlocked(channelId: String): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            return notificationManager.getNotificationChannel(channelId).importance == NotificationManager.IMPORTANCE_NONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    } else {
        false
    }
}

/**
 * Scales by screen density. At density 2.0, 16dp becomes 32px.
 */
fun Resources.dpToPx(sizeInDp: Float): Float {
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, sizeInDp, displayMetrics
    )
}

/**
 * Returns the resource id of a resource. It is the same as using [Resources.getIdentifier] but with default resource type
 * set to `drawable`
 */
fun Context.getResourceId(resourceName: String?, defType: String = "drawable"): Int {
    // getIdentifier returns 0 for an unknown name. -1 comes only from a thrown exception, so
    // callers may see either value as "not found".
    return try {
        resources.getIdentifier(resourceName, defType, packageName)
    } catch (e: Exception) {
        e.printStackTrace()
        -1
    }
}

fun Context.getOrCreateInstallId(): String {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    // The first call saves a random UUID. Every later call returns that stored value, until the
    // app's preferences are cleared.
    return if (prefs.contains("UNIQUE_PER_INSTALL_ID")) {
        prefs.getString("UNIQUE_PER_INSTALL_ID", "").orEmpty()
    } else {
        // apply returns the UUID string itself, so the same value is both saved and returned.
        UUID.randomUUID().toString().apply {
            prefs.edit {
                putString("UNIQUE_PER_INSTALL_ID", this@apply)
            }
        }
    }
}

fun Context.getAppearance(): Appearance {
    return if (isDarkModeEnabled()) {
        Appearance.DARK
    } else {
        Appearance.LIGHT
    }
}

/**
 * True only when the package is installed and enabled. Lookup failures, such as an unknown
 * package, give false.
 */
inline fun PackageManager.isPackageEnabled(packageName: String): Boolean {
    return try {
        getApplicationInfo(packageName, PackageManager.GET_META_DATA).enabled
    } catch (ignored: Exception) {
        false
    }
}

fun Context.isDarkModeEnabled(): Boolean {
    val preferences = PreferenceManager.getDefaultSharedPreferences(this)
    val darkModePreference = preferences
        .getString(
            getString(R.string.key_dark_mode_list_preference),
            getString(R.string.default_dark_mode)
        )
    // An explicit off or on choice wins. Any other value, including automatic, defers to
    // DarkMode.isDarkModeEnabled.
    return when (darkModePreference) {
        getString(R.string.dark_mode_off) -> false
        getString(R.string.dark_mode_on) -> true
        else -> DarkMode.isDarkModeEnabled(this)
    }
}

fun Context.isGooglePlayServicesAvailable(): Boolean {
    return GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
}

fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, or no capabilities for it, the device counts as offline.
    val network = connectivityManager.activeNetwork ?: return false
    val actNw = connectivityManager.getNetworkCapabilities(network) ?: return false

    // Only Wi-Fi, cellular, Ethernet or Bluetooth transports count as online. A network with none
    // of these returns false.
    return when {
        actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
        else -> false
    }
}

fun Context.openUrl(url: String) {
    startIntentNewTask(Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse(url) })
}

fun Context.startIntentNewTask(intent: Intent) {
    // Assigning flags replaces any flags already on the intent. NEW_TASK lets a non-Activity
    // context start an activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
}

/**
 * Applies the night mode first, then publishes the event and sends the local broadcast. Last it
 * logs analytics as "off", "on" or "auto". Any mode other than NO or YES, such as
 * MODE_NIGHT_FOLLOW_SYSTEM, is logged as "auto".
 */
fun Context.setDarkMode(darkModePreference: Int) {
    AppCompatDelegate.setDefaultNightMode(darkModePreference)
    EventPublisher().publish(
        "dark_mode_preference_changed",
        HashMap()
    )

    LocalBroadcastManager.getInstance(this).sendBroadcast(DarkMode.darkModeIntent)

    val darkModeTracking: String = when (darkModePreference) {
        AppCompatDelegate.MODE_NIGHT_NO -> "off"
        AppCompatDelegate.MODE_NIGHT_YES -> "on"
        else -> "auto"
    }

    AnalyticsHub.logEvent2("clicks", bundleOf("darkModeSettings" to darkModeTracking))
    AnalyticsHub.setUserProperty("darkModeSettings", darkModeTracking)
}

fun Context.applyWebViewDarkMode(webView: WebView) {
    // Force dark is only applied where the WebView supports it
    if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Off maps to 0 and on to 2. Automatic follows the night bit of the current configuration.
        // Any unknown value maps to 0.
        val settingsDarkMode =  when(preferences
            .getString(
                getString(R.string.key_dark_mode_list_preference),
                getString(R.string.default_dark_mode)
            )
        ) {
            getString(R.string.dark_mode_off) -> 0
            getString(R.string.dark_mode_on) -> 2
            getString(R.string.dark_mode_automatic) -> {
                val nightModeFlags =
                    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    2
                } else {
                    0
                }
            }
            else -> 0
        }
        WebSettingsCompat.setForceDark(webView.settings, settingsDarkMode)
    }
}

fun Context.updateDarkModeFromAppStartApp() {
    val preferences = PreferenceManager.getDefaultSharedPreferences(this)
    val darkModePreference = preferences
        .getString(
            getString(R.string.key_dark_mode_list_preference),
            getString(R.string.default_dark_mode)
        )
    // Maps the stored preference to an AppCompat night mode. An unknown or missing value falls
    // back to MODE_NIGHT_NO.
    val mode = when(darkModePreference) {
        getString(R.string.dark_mode_off) -> AppCompatDelegate.MODE_NIGHT_NO
        getString(R.string.dark_mode_on) -> AppCompatDelegate.MODE_NIGHT_YES
        getString(R.string.dark_mode_automatic) -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        else -> AppCompatDelegate.MODE_NIGHT_NO
    }


    val scope = GlobalScope
    // Reads the login state on the IO dispatcher, then applies the mode on Main. The mode is
    // therefore set after this function has returned. When the isEnabledState check on "disabled"
    // passes and no user is logged in, the stored preference is overwritten with off and
    // MODE_NIGHT_NO is applied. Otherwise the preference's mode is applied.
    scope.launch(Dispatchers.Main) {
        val isLoggedIn = withContext(Dispatchers.IO) {
            AuthStore.isLoggedIn()
        }
        val modeToSet = if (
            "disabled".isEnabledState() &&
            !isLoggedIn
        ) {
            AppCompatDelegate.MODE_NIGHT_NO.also {
                preferences.edit {
                    putString(
                        getString(R.string.key_dark_mode_list_preference),
                        getString(R.string.dark_mode_off)
                    )
                }
            }
        } else {
            mode
        }
        AppCompatDelegate.setDefaultNightMode(modeToSet)
    }
}

/**
 * False gives GONE, not INVISIBLE, so the view takes no layout space.
 */
inline fun Boolean.visibilityOf() : Int {
    return if (this) View.VISIBLE else View.GONE
}
