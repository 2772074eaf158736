package com.pritefen.settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import app.auth.AuthStore
import app.remoteconfig.RemoteConfigUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mecom.tctubantia.nl.R
import com.pritefen.authentication.SignInFixture
import com.pritefen.authentication.SignInFixture.offMain
import com.pritefen.authentication.SignInFixture.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(intent: android.content.Intent = android.content.Intent(app, SettingsActivity::class.java)) =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()

    private fun SettingsActivity.shown() =
        (supportFragmentManager.findFragmentById(R.id.host_settings_fragment) as NavHostFragment)
            .childFragmentManager.fragments.first()

    private fun SettingsActivity.destination() =
        Navigation.findNavController(this, R.id.host_settings_fragment).currentDestination?.id

    private fun logIn(loggedIn: Boolean) = offMain {
        if (loggedIn) AuthStore.saveToken(SignInFixture.server.legacyToken("fan@example.org")) else AuthStore.logout()
    }

    @Test
    fun darkModeAsksForLoginUntilTheUserIsLoggedIn() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("FEATURE_DARK_MODE_WITH_LOGIN" to "enabled"))
        waitUntil { RemoteConfigUtils.getBoolean("FEATURE_DARK_MODE_WITH_LOGIN", "disabled") }
        logIn(false)
        val settings = open().get()
        val darkMode = (settings.shown() as PreferenceFragmentCompat)
            .findPreference<ListPreference>(app.getString(R.string.key_dark_mode_list_preference))!!

        assertFalse(darkMode.callChangeListener(app.getString(R.string.dark_mode_on)))
        assertEquals(R.id.dark_mode_login_dialog, settings.destination())

        logIn(true)
        assertTrue(darkMode.callChangeListener(app.getString(R.string.dark_mode_on)))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        logIn(false)
    }
}
