package cyrifen.entry

import ai.cyrifen.sdk.core.CyrifenGeofenceNotificationsWorker
import ai.cyrifen.sdk.R
import ai.cyrifen.sdk.core.CyrifenScheduleGeofenceNotificationsWorker
import ai.cyrifen.sdk.core.GeofenceManager2
import ai.cyrifen.sdk.core.GeofenceNotificationManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.os.Parcel
import android.os.Parcelable
import androidx.work.ListenableWorker.Result
import java.util.Calendar
import app.tracking.CampaignInteraction
import app.tracking.GeofenceIntentService
import app.tracking.GeofenceStore
import com.google.android.gms.location.Geofence
import consent.manager.CyrifenInit
import cyrifen.entry.CyrifenHarness.adId
import cyrifen.entry.CyrifenHarness.activity
import cyrifen.entry.CyrifenHarness.app
import cyrifen.entry.CyrifenHarness.await
import cyrifen.entry.CyrifenHarness.runWorker
import cyrifen.entry.CyrifenHarness.server
import cyrifen.entry.CyrifenHarness.startTracking
import cyrifen.entry.CyrifenHarness.tagged
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GeofenceNotificationsTest {
    private val notificationsPath get() = "/api/2/geofences/$adId/notifications/en_EN"
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @get:Rule val started = CyrifenHarness.Started()

    @Before
    fun geofences() {
        server.put("/api/2/geofences", """[{"id":"g1","lat":52.2,"lng":6.9,"nids":"7","radius":150},{"id":"g2","lat":52.3,"lng":6.9,"nids":"8","radius":150}]""")
    }

    /** Play services reports a dwell in the geofence, as its PendingIntent to the SDK does. */
    private fun dwell(id: String, latitude: Double) {
        val fence = Geofence.Builder().setRequestId(id).setCircularRegion(latitude, 6.9, 150f).setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL).setLoiteringDelay(1).build() as Parcelable
        val parcel = Parcel.obtain().apply { fence.writeToParcel(this, 0) }
        val intent = Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(parcel.marshall()))
            .putExtra("com.google.android.location.intent.extra.triggering_location",
                Location("fused").apply { this.latitude = latitude; longitude = 6.9; time = System.currentTimeMillis(); accuracy = 100f })
        Robolectric.buildService(GeofenceIntentService::class.java).create().get().onHandleWork(intent)
    }

    @Test
    fun syncedGeofenceDwellGivesOneNotificationAndTheDailyCapStopsTheNext() {
        server.put(notificationsPath, """{"data":[{"nid":7,"title":"Near g1","message":"m"},{"nid":8,"title":"Near g2","message":"m"}]}""")
        assertTrue(startTracking(activity()))
        await { GeofenceStore.getStoredGeofenceCount() == 2L && GeofenceNotificationManager.getNotificationsByIds(arrayOf(7L, 8L)).size() == 2 }

        dwell("g1", 52.2)
        await { notifications.size == 1 }
        dwell("g2", 52.3)
        CyrifenHarness.settle()

        assertEquals("Near g1", notifications.single().extras.getString(Notification.EXTRA_TITLE))
        assertEquals(1, server.received.count { it.path.endsWith("/trigger") })
        assertTrue(server.received.single { it.path.endsWith("/trigger") }.signed)
    }

    @Test
    fun aNotificationTimedOnlyForAnotherWeekdayIsNotShown() {
        val today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        server.put(notificationsPath, """{"data":[{"nid":7,"title":"Near g1","message":"m","timings":[{"day":${today % 7 + 1},"hours":[${(0..23).joinToString(",")}]}]}]}""")
        assertTrue(startTracking(activity()))
        await { GeofenceStore.getStoredGeofenceCount() == 2L && GeofenceNotificationManager.getNotificationsByIds(arrayOf(7L)).size() == 1 }

        dwell("g1", 52.2)
        CyrifenHarness.settle()
        assertTrue(notifications.isEmpty())
        assertEquals(0, server.received.count { it.path.endsWith("/trigger") })
    }

    @Test
    fun offlineTheNotificationComesFromTheDailyFetchAndIsRecordedAsAnInteraction() {
        assertTrue(startTracking(activity()))
        server.put(notificationsPath, """{"data":[{"nid":7,"title":"Offline g1","message":"m"}]}""")
        runWorker(CyrifenScheduleGeofenceNotificationsWorker::class.java)
        assertFalse(tagged("cyrifen_geofences_notifications_settings_work").isEmpty())
        assertEquals(Result.success(), runWorker(CyrifenGeofenceNotificationsWorker::class.java))

        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        await { GeofenceStore.getStoredGeofenceCount() == 2L }
        dwell("g1", 52.2)

        assertEquals("Offline g1", notifications.single().extras.getString(Notification.EXTRA_TITLE))
        assertEquals(1, CyrifenInit.getRealm().where(CampaignInteraction::class.java).count())
    }

    @Test
    fun aBrandColourAndroidCannotParseGivesTheNotificationTheDefaultColour() {
        server.put(notificationsPath, """{"data":[{"nid":7,"title":"Near g1","message":"m","brand_color":"#FFF"}]}""")
        assertTrue(startTracking(activity()))
        await { GeofenceStore.getStoredGeofenceCount() == 2L && GeofenceNotificationManager.getNotificationsByIds(arrayOf(7L)).size() == 1 }

        dwell("g1", 52.2)
        await { notifications.size == 1 }
        assertEquals(app.getColor(R.color.cyrifen_default_notification_color), notifications.single().color)
    }

    @Test
    fun theSameGeofenceIsHandledAgainOnlyOnceItsLastTriggerIsThreeHoursOld() {
        assertTrue(startTracking(activity()))
        val g1 = listOf(Geofence.Builder().setRequestId("g1").setCircularRegion(52.2, 6.9, 150f).setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL).setLoiteringDelay(1).build())
        dwell("g1", 52.2)
        assertFalse(GeofenceManager2.shouldHandleTrigger(g1))

        GeofenceManager2.getStorage().putLong("last_triggered_geofence_timestamp", System.currentTimeMillis() - 4 * 3600_000L).commit()
        assertTrue(GeofenceManager2.shouldHandleTrigger(g1))
    }
}
