package com.pritefen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsBackend
import app.analytics.AnalyticsHub
import app.auth.AuthStore
import app.events.JsEventRecorder
import app.extension.putPushMap
import app.settings.PrivacyWallManager
import com.facebook.react.bridge.ReactApplicationContext
import com.mecom.tctubantia.nl.R
import com.pritefen.authentication.LoginActivity
import com.pritefen.authentication.SignInFixture
import com.pritefen.onboarding.OnBoardingPushNotificationActivity
import com.pritefen.onboarding.PrivacyConsentTCF2Activity
import com.pritefen.world.WorldModule
import app.dallatro.WorldTabs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import newsapi.NewsApiFixture
import preferences.OnboardingPreferences
import temptation.server.TemptationServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val newsApi = NewsApiFixture()
    @get:Rule val js = JsEventRecorder()

    private val app = RuntimeEnvironment.getApplication() as MainApplication

    /** The next screen started, waiting up to 10 s for work that finishes on other threads. */
    private fun nextStartedIntent(): Intent? {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun nextStarted(): String? = nextStartedIntent()?.component?.className

    /**
     * The start as a user goes through it, from the launcher to the main screen, printing each screen
     * and what the main screen shows (README: the start command). The paywall, sign-in and news API servers
     * are the stand-ins; the worlds report "loaded" as their JavaScript would.
     */
    @Test
    fun theOnboardingChainEndsInTheMainScreen() {
        System.setProperty("temptation.baseUrl", TemptationServer().start().url)
        SignInFixture.initPipOidc()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen: Activity = Robolectric.buildActivity(ConsentPrivacyActivity::class.java, launcher).setup().get()
        while (screen !is MainActivity) {
            println("start: ${screen.javaClass.simpleName}")
            when (screen) {
                is PrivacyConsentTCF2Activity ->
                    ((screen.findViewById<ViewGroup>(R.id.container).getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
                is LoginActivity -> {
                    val webView = screen.findViewById<ViewGroup>(R.id.login_container).getChildAt(0) as WebView
                    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, SignInFixture.signIn(webView, "new.reader@example.org"))
                }
                is OnBoardingPushNotificationActivity -> screen.findViewById<View>(R.id.push_continue).performClick()
            }
            val next = nextStartedIntent() ?: throw AssertionError("the start stops at ${screen.javaClass.simpleName}")
            screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        WorldModule(ReactApplicationContext(app)).didFinishLoading()
        ShadowLooper.idleMainLooper()
        val pager = screen.findViewById<ViewPager>(R.id.pager)
        println("start: MainActivity, world pages ${WorldTabs.tabNames}, showing ${WorldTabs.tabNames[pager.currentItem % WorldTabs.tabCount]}")
        printVisible(screen.window.decorView, "  ")
        assertTrue(OnboardingPreferences(app).isOnboardingComplete())
        assertEquals("new.reader@example.org", SignInFixture.offMain { AuthStore.user?.email }) // an address no other test signs in with (AuthStore outlives a test)
        assertEquals(View.VISIBLE, pager.visibility)
    }

    private fun printVisible(view: View, indent: String) {
        if (!view.isShown || indent.length > 16) return
        val id = if (view.id > 0) runCatching { " #" + app.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println("start: $indent${view.javaClass.simpleName}$id")
        if (view is ViewGroup) for (i in 0 until view.childCount) printVisible(view.getChildAt(i), "$indent  ")
    }

    @Test
    fun acceptingAllOnTheConsentWallIsStoredAndTheNextStartReadsItBack() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        fun startToTheConsentWall(): Activity {
            shadowOf(app).clearNextStartedActivities()
            Robolectric.buildActivity(ConsentPrivacyActivity::class.java, launcher).setup()
            return Robolectric.buildActivity(PrivacyConsentTCF2Activity::class.java, nextStartedIntent()).setup().get()
        }
        fun consents() = PrivacyWallManager.run {
            listOf(hasTargetedAdvertisingConsent(), hasAnalyticsConsent(), hasContentRecommendationConsent(), hasSocialMediaConsent(), isGeoLocationAccepted(), isAccurateEnabled())
        }
        val wall = startToTheConsentWall()
        val message = wall.findViewById<ViewGroup>(R.id.container).getChildAt(0) as ViewGroup
        (0 until message.childCount).map { message.getChildAt(it) as Button }.single { it.text == "Accept all" }.performClick()
        assertTrue(wall.isFinishing)
        assertEquals(List(6) { true }, consents())

        TestMainApplication.forgetConsent() // the next start is a new process
        val next = startToTheConsentWall()
        ShadowLooper.idleMainLooper()
        assertTrue(next.isFinishing)
        assertEquals(0, next.findViewById<ViewGroup>(R.id.container).childCount)
        assertEquals(List(6) { true }, consents())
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
        assertEquals(0, main.findViewById<ViewPager>(R.id.pager).currentItem % WorldTabs.tabCount)
    }

    @Test
    fun aPushNamingAnArticleOpensItsContentLinkAndAnUnknownArticleFallsBackToItsId() {
        js.listen()
        newsApi.server.articleDetails["a1"] = mapOf("contentUrl" to "https://www.tubantia.example/enschede/brand~a1234/", "title" to "Brand")
        fun push(id: String) = Intent(app, MainActivity::class.java).apply { putPushMap(hashMapOf("type" to "article", "id" to id)) }
        fun sent(event: String) = js.sent.firstOrNull { it.first == event }?.second
        val main = Robolectric.buildActivity(MainActivity::class.java, push("a1")).setup()
        WorldModule(ReactApplicationContext(app)).didFinishLoading()
        NewsApiFixture.waitUntil { sent("deeplink_article") != null }
        assertEquals(mapOf("deep_link_action" to "HANDLE_ARTICLE_DETAIL", "article_id" to "1234"), sent("deeplink_article"))

        main.pause().newIntent(push("a2")).resume() // as a device hands a push to the screen in front
        NewsApiFixture.waitUntil { sent("HANDLE_ARTICLE_DETAIL") != null }
        assertEquals(mapOf("article_id" to "a2"), sent("HANDLE_ARTICLE_DETAIL"))
    }

    @Test
    fun aDeepLinkReachesTheViewModelAndOpensItsScreen() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tubantia.example/privacy"))
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(PrivacyConsentTCF2Activity::class.java.name, nextStarted())
    }
}
