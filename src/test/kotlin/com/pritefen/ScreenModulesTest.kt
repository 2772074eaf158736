package com.pritefen

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.dallania.module.region.SelectRegionActivity
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.mecom.tctubantia.nl.R
import com.pritefen.info.InfoModule
import com.pritefen.onboarding.PrivacyConsentTCF2Activity
import com.pritefen.privacy.PrivacyModule
import com.pritefen.regio.RegionModule
import com.pritefen.settings.SettingsActivity
import com.pritefen.share.SharingModule
import com.pritefen.theming.ThemingModule
import com.pritefen.velvevan.rn.VelveVanModule
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The modules that open the app's screens or tell JavaScript about the device and theme. */
@RunWith(RobolectricTestRunner::class)
class ScreenModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val reactContext = ReactApplicationContext(app)

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun withActivity(): FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .also { it.setTheme(R.style.AppTheme); reactContext.onHostResume(it) }

    @Test
    fun privacyAndGoalAlertSettingsOpen() {
        PrivacyModule(reactContext).openPrivacySettings()
        assertNull(nextStarted())

        withActivity()
        PrivacyModule(reactContext).openPrivacySettings()
        assertEquals(PrivacyConsentTCF2Activity::class.java.name, nextStarted()?.component?.className)

        VelveVanModule(reactContext).openVelveVanSettings()
        val settings = nextStarted()!!
        assertEquals(SettingsActivity::class.java.name, settings.component?.className)
        assertNotNull(settings.getStringExtra("GOAL_ALERT_ONBOARDING_KEY"))
    }

    @Test
    fun anArticleIsSharedThroughTheShareSheet() {
        SharingModule(reactContext).share("Storm", "https://www.tubantia.example/storm")

        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.tubantia.example/storm", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun regionScreensAndLoginPopupOpen() {
        val module = RegionModule(reactContext)
        module.showChangeRegioScreen("Mijn regio", JavaOnlyArray.of("enschede"))
        val change = nextStarted()!!
        assertEquals(SelectRegionActivity::class.java.name, change.component?.className)
        assertEquals(listOf("enschede"), change.getStringArrayListExtra("onBoardingRegions"))

        module.showSelectRegioScreen(1, "Kies je regio", JavaOnlyArray.of("hengelo"))
        val select = nextStarted()!!
        assertEquals(true, select.getBooleanExtra("onBoarding", false))
        assertEquals(1, select.getIntExtra("region_index", 0))

        val activity = withActivity()
        module.showRegioLoginModal(JavaOnlyArray.of("enschede"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("region_request_login_popup_tag"))
    }

    @Test
    fun deviceInfoAndDarkModeReachJavaScript() {
        val info = InfoModule(reactContext).constants
        assertEquals(app.packageName, info["bundleId"])
        assertEquals(false, info["isTablet"])

        var dark: Any? = null
        val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, _, args -> dark = args?.get(0); null } as Promise
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.key_dark_mode_list_preference), app.getString(R.string.dark_mode_on)).commit()
        ThemingModule(reactContext).isDarkModeEnabled(promise)
        assertEquals(true, dark)
    }
}
