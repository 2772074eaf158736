package app.analytics

import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class AnalyticsHubTest {
    @Test
    fun eventReachesFirebaseWithItsParametersAndIsDroppedWhileCollectionIsOff() {
        ShadowFirebaseAnalytics.reset()
        AnalyticsHub.setListeners(listOf(FirebaseEventTracker(RuntimeEnvironment.getApplication())))
        AnalyticsHub.setCollectionEnabled(true)

        AnalyticsHub.logEventMap("screen_info", mapOf("page_type" to "other", "push" to true))
        AnalyticsHub.setCollectionEnabled(false)
        AnalyticsHub.logEvent2("clicks", bundleOf("darkModeSettings" to "auto"))

        val (name, params) = ShadowFirebaseAnalytics.events.single()
        assertEquals("screen_info", name)
        assertEquals("other", params!!.getString("page_type"))
        assertEquals(true, params.getBoolean("push"))
    }
}
