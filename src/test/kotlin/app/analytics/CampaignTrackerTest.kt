package app.analytics

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class CampaignTrackerTest {
    @Before
    fun setUp() {
        ShadowFirebaseAnalytics.reset()
        AnalyticsHub.setListeners(listOf(FirebaseEventTracker(RuntimeEnvironment.getApplication())))
    }

    @Test
    fun campaignParametersOfADeepLinkAreLogged() {
        CampaignTracker().trackCampaign(Uri.parse("https://www.news.example/a?dpg_source=mail&utm_x=1&dpg_empty="))
        CampaignTracker().trackCampaign(Uri.parse("mailto:someone@news.example"))

        val (name, params) = ShadowFirebaseAnalytics.events.single()
        assertEquals("dpg_campaign", name)
        assertEquals(setOf("dpg_source"), params!!.keySet())
        assertEquals("mail", params.getString("dpg_source"))
    }
}
