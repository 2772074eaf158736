package com.pritefen.settings

import android.widget.Button
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import androidx.recyclerview.widget.RecyclerView
import app.auth.AuthStore
import app.remoteconfig.RemoteConfigUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mecom.tctubantia.nl.R
import com.pritefen.authentication.SignInFixture
import com.pritefen.authentication.SignInFixture.offMain
import com.pritefen.push.PushChannelsLocalStorage
import fcm.FcmServer
import newsapi.NewsApiFixture
import newsapi.NewsApiFixture.Companion.row
import newsapi.NewsApiFixture.Companion.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val newsApi = NewsApiFixture()
    private val app = RuntimeEnvironment.getApplication()

    /** The remote configuration's push channels and goal-alert competition. */
    @Before
    fun pushConfig() {
        fun channel(id: String, name: String, default: Boolean) =
            mapOf("categoryId" to id, "categoryName" to name, "consentQuestionId" to "q-$id", "defaultSubscribed" to default)
        fun team(id: String, name: String) = mapOf("teamId" to id, "categoryId" to "team-$id", "name" to name, "topTeam" to (id == "t1"))
        newsApi.server.config = mapOf("pushConfig" to mapOf(
            "categories" to listOf(channel("news", "Nieuws", true), channel("sport", "Sport", false)),
            "velveVan" to mapOf("competitions" to listOf(mapOf("competitionId" to "ere", "competitionName" to "Eredivisie",
                "onGoingRound" to false, "teams" to listOf(team("t1", "FC Twente"), team("t2", "Heracles"))))),
        ))
    }

    private fun open(intent: android.content.Intent = android.content.Intent(app, SettingsActivity::class.java)) =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()

    private fun SettingsActivity.shown() =
        (supportFragmentManager.findFragmentById(R.id.host_settings_fragment) as NavHostFragment)
            .childFragmentManager.fragments.first()

    private fun SettingsActivity.destination() =
        Navigation.findNavController(this, R.id.host_settings_fragment).currentDestination?.id

    /** Taps the settings list's row with the title, as a user does: only a shown row is there to tap. */
    private fun SettingsActivity.tap(title: Int) {
        val list = (shown() as PreferenceFragmentCompat).listView
        val adapter = list.adapter as PreferenceGroupAdapter
        row(list, (0 until adapter.itemCount).single { adapter.getItem(it)?.title == getString(title) }).performClick()
    }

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

    @Test
    fun appInfoShowsTheVersionAndThePushToken() {
        val token = FcmServer.register()
        val settings = open().get()
        (settings.shown() as PreferenceFragmentCompat)
            .findPreference<Preference>(app.getString(R.string.key_app_info))!!.performClick()
        fun summary(key: Int) = (settings.shown() as PreferenceFragmentCompat).findPreference<Preference>(app.getString(key))?.summary

        waitUntil { settings.destination() == R.id.app_info && summary(R.string.app_info_push_token) == token }
        assertEquals("7.35.1 (7350100)", summary(R.string.app_info_app_version))
    }

    @Test
    fun thePushScreenListsTheChannelsAndRegistersTheChoiceOnLeaving() {
        val token = FcmServer.register()
        PushChannelsLocalStorage().saveUserChannels(listOf("news")) // the library keeps its file statically, across tests
        val controller = open()
        val settings = controller.get()
        settings.tap(R.string.settings_general)
        fun list() = settings.findViewById<RecyclerView>(R.id.push_subscription_recycler)
        waitUntil { list()?.adapter?.itemCount == 2 }

        row(list(), 1).findViewById<android.view.View>(R.id.push_channel_switch).performClick()
        controller.pause()

        waitUntil { synchronized(newsApi.server.registrations) { newsApi.server.registrations[token] } == listOf("news", "sport") }
    }

    @Test
    fun theGoalAlertEntryOpensTheCompetitions() {
        val settings = open().get()
        settings.tap(R.string.VelveVan_general_title)

        waitUntil { settings.destination() == R.id.goal_alert_competitions }
    }

    @Test
    fun savingTeamsNeedsLoginAndSubscribesTheirTopicsAlsoWhenEmptied() {
        val token = FcmServer.register()
        logIn(false)
        val settings = open(SettingsActivity.createOnboardingIntent(app)).get()
        fun list() = settings.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list()?.adapter?.itemCount == 3 } // toggle, competition, "add more"
        row(list(), 2).performClick()

        fun toggleFirstTeamAndSave() {
            waitUntil { settings.findViewById<RecyclerView>(R.id.team_selection_list) != null }
            val teams = settings.findViewById<RecyclerView>(R.id.team_selection_list)
            row(teams, 1).findViewById<android.view.View>(R.id.team_selection_switch).performClick()
            settings.findViewById<Button>(R.id.team_selection_save_button).performClick()
        }
        toggleFirstTeamAndSave()
        assertEquals(R.id.teams_selection_dialog_fragment, settings.destination())

        Navigation.findNavController(settings, R.id.host_settings_fragment).popBackStack()
        logIn(true)
        settings.findViewById<Button>(R.id.team_selection_save_button).performClick()
        fun teams() = synchronized(newsApi.server.registrations) { newsApi.server.registrations[token] }?.filter { it.startsWith("team-") }
        waitUntil { teams() == listOf("team-t1") }

        waitUntil { settings.destination() == R.id.goal_alert_competitions && list()?.adapter?.itemCount == 4 }
        row(list(), 3).performClick()
        toggleFirstTeamAndSave()
        waitUntil { teams() == emptyList<String>() }
        logIn(false)
    }
}
