package com.pritefen.navigation

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.dallatro.WorldPagerAdapter
import app.dallatro.WorldTabs
import app.events.JsEventRecorder
import app.localnews.LocalNewsFragment
import app.theming.DarkMode
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mecom.tctubantia.nl.R
import com.pritefen.MainActivity
import com.pritefen.feedback.FeedbackActivity
import com.pritefen.localnews.LocalNewsModule
import com.pritefen.menu.MenuModule
import com.pritefen.onboarding.PrivacyConsentTCF2Activity
import com.pritefen.reportnews.ReportNewsActivity
import com.pritefen.settings.SettingsActivity
import com.pritefen.settings.TermOfUseActivity
import fragments.ProfileFragment
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The app's own bridge modules (navigation, deep links, menu, local news), called as JavaScript calls them over MainActivity. */
@RunWith(RobolectricTestRunner::class)
class NavigationModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val js = JsEventRecorder()
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { js.reactContext.onHostResume(it); shadowOf(app).clearNextStartedActivities() }
    private val navigation = NavigationModule(js.reactContext)


    private fun started(call: () -> Unit): String? {
        call()
        ShadowLooper.idleMainLooper()
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    private fun shown(tag: String) = main.supportFragmentManager.run { executePendingTransactions(); findFragmentByTag(tag) }

    @Test
    fun screensOpenFromJavaScript() {
        val reportNewsOn = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("FEATURE_REPORT_NEWS_SCREEN" to "enabled"))
        while (!reportNewsOn.isComplete) ShadowLooper.idleMainLooper()
        assertEquals(SettingsActivity::class.java.name, started(navigation::openSettingsScreen))
        assertEquals(FeedbackActivity::class.java.name, started(navigation::openFeedbackScreen))
        assertEquals(TermOfUseActivity::class.java.name, started(navigation::openTermsAndConditionsScreen))
        assertEquals(ReportNewsActivity::class.java.name, started(navigation::openReportNews))
        assertEquals(PrivacyConsentTCF2Activity::class.java.name, started { navigation.openPrivacyScreen() })
    }

    @Test
    fun fragmentsOpenOverTheWorldsAndClose() {
        navigation.openProfileScreen()
        ShadowLooper.idleMainLooper()
        assertNotNull(shown(ProfileFragment::class.java.simpleName))
        navigation.closeProfileScreen()
        assertNull(shown(ProfileFragment::class.java.simpleName))

        LocalNewsModule(js.reactContext).openLocalNewsArticle("https://www.tubantia.example/enschede", "Enschede")
        val article = shown(LocalNewsFragment::class.java.simpleName)!!
        assertEquals("https://www.tubantia.example/enschede", article.requireArguments().getString("key_local_news_url"))
    }

    @Test
    fun worldIndexCubeEffectAndMenuReachThePager() {
        val pager = main.findViewById<ViewPager>(R.id.pager)
        navigation.navigateToWorldAtIndex(2)
        MenuModule(js.reactContext).registerWorld(2, JavaOnlyMap.of("name", "Video", "uri", "video"))
        navigation.disableCubeEffect()
        ShadowLooper.idleMainLooper()

        assertEquals(2, pager.currentItem % WorldTabs.tabCount)
        assertEquals("Video", (pager.adapter as WorldPagerAdapter).getWorldName(pager.currentItem))
    }

    @Test
    fun aClosedMainScreensNewsWorldNoLongerFollowsDarkMode() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val bar = screen.get().findViewById<View>(R.id.bottom_bar_container)
        screen.destroy()

        bar.setBackgroundColor(Color.RED)
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(Intent(DarkMode.darkModeFilter.getAction(0)))
        assertEquals(Color.RED, (bar.background as ColorDrawable).color)
    }

    @Test
    fun deepLinksFromJavaScriptOpenTheirScreen() {
        var opened: Any? = null
        DeepLinkModule(js.reactContext).isOpenedByDeeplink(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, _, args ->
            opened = args?.get(0); null
        } as Promise)
        assertEquals(false, opened)

        assertEquals(PrivacyConsentTCF2Activity::class.java.name, started {
            DeepLinkModule(js.reactContext).handleDeeplink(" https://www.tubantia.example/privacy ")
        })
    }

    @Test
    fun weatherNavigationIsSentToJavaScript() {
        js.listen()
        navigation.navigateToWeather()
        assertEquals(listOf("deeplink_weather"), js.sent.map { it.first })
    }
}
