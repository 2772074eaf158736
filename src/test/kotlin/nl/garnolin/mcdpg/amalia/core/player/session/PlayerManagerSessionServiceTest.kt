package nl.garnolin.mcdpg.amalia.core.player.session

import amalia.backend.AmaliaBackendServer
import nl.garnolin.mcdpg.amalia.core.installAmalia
import nl.garnolin.mcdpg.amalia.core.mediasource.MediaSourceFactory
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.runUntil
import nl.garnolin.mcdpg.amalia.core.wav
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A source with background playback starts the session service, which shows the media notification. */
@RunWith(RobolectricTestRunner::class)
class PlayerManagerSessionServiceTest {

    @After
    fun tearDown() = PlayerManagerPool.reset()

    @Test
    fun backgroundPlaybackRunsInTheForegroundServiceWithItsNotification() {
        val app = installAmalia()
        AmaliaBackendServer.publish("media/episode.wav", wav(seconds = 2), "audio/wav")
        val manager = PlayerManagerPool.getPlayer(this, "rn:url:episode")
        val source = MediaSourceFactory.fromHashMap(hashMapOf("contentUri" to AmaliaBackendServer.baseUrl + "media/episode.wav"))
        source.controlOptions.backgroundPlayback = true
        manager.setSource(source)
        manager.play()
        runUntil { shadowOf(app).peekNextStartedService() != null }

        val intent = shadowOf(app).nextStartedService
        assertEquals(PlayerManagerSessionService::class.java.name, intent.component?.className)
        val service = Robolectric.buildService(PlayerManagerSessionService::class.java, intent).create().startCommand(0, 1).get()
        runUntil { shadowOf(service).lastForegroundNotification?.actions?.size == 2 && manager.contentState.isPlaying }
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(1338, shadowOf(service).lastForegroundNotificationId)
        assertEquals("amalia", notification.channelId)
        assertEquals(listOf("Pause", "Cancel"), notification.actions.map { it.title.toString() })
    }
}
