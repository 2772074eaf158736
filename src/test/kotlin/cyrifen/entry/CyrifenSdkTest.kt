package cyrifen.entry

import ai.cyrifen.sdk.R
import ai.cyrifen.sdk.core.BootCompleteReceiver
import ai.cyrifen.sdk.core.ConsentVerifier
import ai.cyrifen.sdk.core.DispatchWorker
import ai.cyrifen.sdk.core.InteractionManager
import ai.cyrifen.sdk.core.TrackingRestartWorker
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import consent.manager.ApiCredentials
import consent.model.ConsentSdkSpec
import consent.model.Consents2
import consent3.ConsentSdkFactory
import cyrifen.entry.CyrifenHarness.adId
import cyrifen.entry.CyrifenHarness.activity
import cyrifen.entry.CyrifenHarness.await
import cyrifen.entry.CyrifenHarness.runWorker
import cyrifen.entry.CyrifenHarness.startTracking
import cyrifen.entry.CyrifenHarness.tagged
import org.robolectric.shadows.ShadowAlertDialog
import playservices.ShadowAdvertisingIdClient
import sdk.settings.ConsentStatus
import sdk.settings.PermissionGroup
import android.content.Intent
import android.location.LocationManager
import android.location.Location
import android.os.Looper
import androidx.work.ListenableWorker.Result
import app.tracking.ConsentManager
import app.tracking.DatabaseHelper
import app.tracking.LocationStore
import app.tracking.Range2D
import cyrifen.entry.CyrifenHarness.app
import cyrifen.entry.CyrifenHarness.server
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CyrifenSdkTest {

    @get:Rule val started = CyrifenHarness.Started()

    private fun fix(latitude: Double, time: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = 6.9
        this.time = time
        accuracy = 10f
    }

    @Test
    fun theAppStartsTheSdkAndWithConsentTheDevicesLocationsAreStoredAndDispatchedSigned() {
        assertTrue(startTracking(activity()))
        assertTrue(CyrifenSdk.isTracking())
        val posted = { path: String -> server.received.singleOrNull { it.method == "POST" && it.path == path } }
        await { posted("/api/2/consent") != null && posted("/api/2/consumers/$adId") != null }
        assertTrue(posted("/api/2/consent")!!.signed && posted("/api/2/consumers/$adId")!!.signed)

        val now = System.currentTimeMillis()
        val device = shadowOf(app.getSystemService(LocationManager::class.java))
        device.simulateLocation(fix(52.2, now))
        device.simulateLocation(fix(52.3, now + 1000))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, LocationStore(DatabaseHelper.getInstance(app)).getLocationsSince(0).size)

        assertFalse(tagged("cyrifen_dispatch_work").isEmpty())
        assertEquals(Result.success(), runWorker(DispatchWorker::class.java))
        val post = server.received.single { it.path == "/api/2/track" }
        assertTrue(post.signed)
        assertEquals(2, JSONObject(post.body).getJSONArray("locations").length())
    }

    @Test
    fun withoutConsentTrackingDoesNotStartAndNothingIsStoredOrSent() {
        val activity = activity()
        CyrifenSdk.updateConsent(activity, PermissionGroup.GDPR, ConsentStatus.REFUSED) { }
        var started: Boolean? = null
        CyrifenSdk.startTracking(activity) { started = it }
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.consent_negative).performClick()
        await { started != null }

        assertFalse(started!!)
        assertFalse(CyrifenSdk.isTracking())
        assertFalse(InteractionManager.addNotificationInteraction(1L))
        assertTrue(tagged("cyrifen_dispatch_work").isEmpty())
        assertTrue(server.received.none { it.path.endsWith("/track") || it.path.endsWith("/interact") })
    }

    @Test
    fun whenTheConsentDialogCannotBeShownStartTrackingAnswersFalse() {
        val activity = activity()
        CyrifenSdk.updateConsent(activity, PermissionGroup.GDPR, ConsentStatus.REFUSED) { }
        activity.finish()
        var started: Boolean? = null
        CyrifenSdk.startTracking(activity) { started = it }
        await { started != null }
        assertFalse(started!!)
    }

    @Test
    fun aWithdrawnConsentIsNotLoadedAgain() {
        ConsentManager.init(app)
        ApiCredentials.storeConsents(JSONArray().put("""{"Consent.type":"TRACKING"}""").toString())
        ConsentManager.clearGdprConsent()
        ConsentManager.loadConsents()
        assertTrue(ConsentManager.consents.isEmpty())
    }

    @Test
    fun revokingAdTrackingConsentStopsTracking() {
        assertTrue(startTracking(activity()))
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork(ConsentVerifier.workerClassName).get().isEmpty())

        ShadowAdvertisingIdClient.limitAdTracking(app, true)
        runWorker(ConsentVerifier::class.java)

        await { !CyrifenSdk.isTracking() }
        assertTrue(tagged("cyrifen_dispatch_work").all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun trackingRestartsFromTheRestartWorkerAndAfterReboot() {
        assertTrue(startTracking(activity()))
        assertFalse(tagged("cyrifen_restart_tracking").isEmpty())

        CyrifenHarness.newProcess()
        runWorker(TrackingRestartWorker::class.java)
        assertTrue(CyrifenSdk.isTracking())

        CyrifenHarness.newProcess()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootCompleteReceiver::class.java))
        await { CyrifenSdk.isTracking() }
    }

    @Test
    fun theAppsSegmentsComeFromTheUserManagerAfterItUploadedTheUser() {
        assertTrue(startTracking(activity()))
        server.put("/api/2/consumers/$adId/segments", """{"data":["sports","local"]}""")
        val sdk = ConsentSdkFactory().create(app, ConsentSdkSpec.ConsentSdkConfig(CyrifenHarness.KEY_ID, CyrifenHarness.SECRET, listOf("q1")))
        var segments: Map<String, Set<String>>? = null
        sdk.segmentsManagers.load(Consents2(true, true, true, true)) { segments = it }
        await { segments != null }

        assertEquals(mapOf("q1" to setOf("sports", "local")), segments)
        assertTrue(server.received.single { it.method == "POST" && it.path == "/api/2/consumers/$adId" }.signed)
    }

    @Test
    fun aGeofenceSearchBoxFitsTheMinimumOnlyWhenBothItsEdgesDo() {
        // about 70 m of longitude by 11 km of latitude
        assertFalse(Range2D(52.0, 52.1, 6.9, 6.901).fitsWithin(1000.0, 1000.0))
    }
}
