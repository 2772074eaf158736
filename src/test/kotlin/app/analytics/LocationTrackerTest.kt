package app.analytics

import android.location.Location
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class LocationTrackerTest {
    @Test
    fun eachLocationIsLoggedAsDeviceLocation() {
        ShadowFirebaseAnalytics.reset()
        AnalyticsHub.setListeners(listOf(FirebaseEventTracker(RuntimeEnvironment.getApplication())))

        runBlocking {
            LocationTracker.LocationCollector("account-1", "yes").emit(Location("fused").apply { latitude = 52.22; longitude = 6.89 })
        }

        val (name, params) = ShadowFirebaseAnalytics.events.single()
        assertEquals("device_location", name)
        assertEquals(52.22, params!!.getDouble("device_latitude"), 0.0)
        assertEquals("account-1", params.getString("account_id"))
        assertEquals("yes", params.getString("logged_in"))
    }
}
