package com.pritefen.notifications

import android.app.NotificationManager
import android.content.Context
import app.push.PushHandlerFactory
import com.pritefen.MainActivity
import com.pritefen.settings.SettingsActivity
import fcm.FcmServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.setupService(PushNotificationService::class.java)

    @Test
    fun aPushMessageIsNotifiedOnThePushChannelAndATapOpensTheMainScreenWithIt() {
        FcmServer.send(service, mapOf("type" to "article", "id" to "a1", "title" to "Nieuws", "text" to "Het laatste"))

        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications.single()
        assertEquals(PushHandlerFactory.CHANNEL_ID, notification.channelId)
        notification.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals("a1", (opened.getSerializableExtra("PUSH_MAP_EXTRA") as Map<*, *>)["id"])
    }

    @Test
    fun aGoalAlertShowsTheAlertOverTheScreenInFront() {
        Robolectric.buildActivity(SettingsActivity::class.java).setup()

        FcmServer.send(service, mapOf("type" to "GOAL_ALERT", "title" to "Goal!", "text" to "FC Twente 1-0"))
        ShadowLooper.idleMainLooper()

        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(alert.isShowing)
        assertEquals("Goal!", shadowOf(alert).title)
    }
}
