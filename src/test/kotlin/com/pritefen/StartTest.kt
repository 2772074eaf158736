package com.pritefen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import app.analytics.AnalyticsBackend
import app.analytics.AnalyticsHub
import app.extension.putPushMap
import com.facebook.react.bridge.ReactApplicationContext
import com.mecom.tctubantia.nl.R
import com.pritefen.onboarding.LoginSeductionActivity
import com.pritefen.onboarding.OnBoardingPushNotificationActivity
import com.pritefen.onboarding.PrivacyConsentTCF2Activity
import com.pritefen.world.WorldModule
import app.dallatro.WorldTabs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import preferences.OnboardingPreferences

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication() as MainApplication

    /** The next screen started, waiting up to 10 s for work that finishes on other threads. */
    private fun nextStarted(): String? {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            shadowOf(app).nextStartedActivity?.let { return it.component?.className }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun launcherWaitsForTheConfigThenOpensTheConsentWall() {
        Robolectric.buildActivity(ConsentPrivacyActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        assertEquals(PrivacyConsentTCF2Activity::class.java.name, nextStarted())
    }

    @Test
    fun aFirstChoiceOnTheConsentWallLeadsOnToTheLoginStep() {
        val wall = Robolectric.buildActivity(
            PrivacyConsentTCF2Activity::class.java, PrivacyConsentTCF2Activity.createIntent(app, true)
        ).setup().get()
        ShadowLooper.idleMainLooper()
        val message = wall.findViewById<ViewGroup>(R.id.container).getChildAt(0) as ViewGroup
        message.getChildAt(0).performClick()
        assertEquals(LoginSeductionActivity::class.java.name, nextStarted())
        assertTrue(wall.isFinishing)
    }

    @Test
    fun thePushStepEndsTheOnboardingInTheMainScreen() {
        Robolectric.buildActivity(OnBoardingPushNotificationActivity::class.java).setup().get()
            .findViewById<android.view.View>(R.id.push_continue).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(OnboardingPreferences(app).isOnboardingComplete())
    }

    @Test
    fun aPushOpensTheFirstWorldOnceTheWorldsHaveLoaded() {
        val events = mutableListOf<String>()
        AnalyticsHub.setListeners(listOf(object : AnalyticsBackend {
            override fun logEvent(key: String, bundle: Bundle) { events += key }
            override fun logEventMap(key: String, map: HashMap<String, Any>) { events += key }
            override fun setCollectionEnabled(shouldCollect: Boolean) {}
            override fun setUserProperty(key: String, value: String?) {}
        }))
        val intent = Intent(app, MainActivity::class.java).apply { putPushMap(hashMapOf("type" to "article")) }
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(main.intent.hasExtra("PUSH_MAP_EXTRA"))
        WorldModule(ReactApplicationContext(app)).didFinishLoading()
        ShadowLooper.idleMainLooper()
        assertTrue(events.contains("push_clicked"))
        assertEquals(0, main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).currentItem % WorldTabs.tabCount)
    }

    @Test
    fun aDeepLinkReachesTheViewModelAndOpensItsScreen() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tubantia.example/privacy"))
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(PrivacyConsentTCF2Activity::class.java.name, nextStarted())
    }
}
