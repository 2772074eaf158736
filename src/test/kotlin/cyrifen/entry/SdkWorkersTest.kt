package cyrifen.entry

import ai.cyrifen.sdk.core.CampaignUploadWorker
import ai.cyrifen.sdk.core.CyrifenScheduleSettingsWorker
import ai.cyrifen.sdk.core.CyrifenSettingsWorker
import ai.cyrifen.sdk.core.InteractionManager
import ai.cyrifen.sdk.core.UserActivityIntentService
import android.content.Intent
import androidx.work.ListenableWorker.Result
import app.tracking.CampaignInteraction
import app.tracking.SettingsManager
import app.tracking.UserActivityManager
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import consent.manager.CyrifenInit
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SdkWorkersTest {

    @get:Rule val started = CyrifenHarness.Started()

    @Test
    fun theSettingsWorkerStoresTheServersSettingsAndFailsWithoutThem() {
        server.put("/api/2/settings", """{"data":{"parameters":{"tracking":true,"transmission_interval":30}}}""")
        runWorker(CyrifenScheduleSettingsWorker::class.java)
        assertFalse(tagged("cyrifen_sync_settings_work").isEmpty())

        assertEquals(Result.success(), runWorker(CyrifenSettingsWorker::class.java))
        assertEquals(30 * 60L, SettingsManager.getSettings().transmissionInterval)

        server.clear()
        assertEquals(Result.failure(), runWorker(CyrifenSettingsWorker::class.java))
    }

    @Test
    fun campaignInteractionsUploadAtOnceThenThroughTheWorkerAfterFiveMinutes() {
        assertTrue(startTracking(activity()))
        val stored = { CyrifenInit.getRealm().where(CampaignInteraction::class.java).count() }

        assertTrue(InteractionManager.addNotificationInteraction(1L))
        await { stored() == 0L }
        assertTrue(InteractionManager.addNotificationInteraction(2L))
        assertEquals(1L, stored())
        assertFalse(tagged("cyrifen_upload_campaign_work").isEmpty())

        InteractionManager.storeLastUploadTime(System.currentTimeMillis() - 6 * 60_000L)
        runWorker(CampaignUploadWorker::class.java)
        await { stored() == 0L }
        assertTrue(server.received.filter { it.path.endsWith("/interact") }.let { posts -> posts.size == 2 && posts.all { it.signed } })
    }

    @Test
    fun anActivityTransitionIsKeptForTheNextLocations() {
        val intent = Intent(app, UserActivityIntentService::class.java)
        val event = ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0)
        SafeParcelableSerializer.serializeToIntentExtra(ActivityTransitionResult(listOf(event)), intent,
            "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")

        Robolectric.buildService(UserActivityIntentService::class.java, intent).create().get().onHandleIntent(intent)

        assertEquals("WALKING", UserActivityManager.loadUserActivity().type)
    }
}
