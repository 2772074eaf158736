package nl.garnolin.mcdpg.amalia.core.player

import amalia.backend.AmaliaBackendServer
import nl.garnolin.mcdpg.amalia.core.installAmalia
import nl.garnolin.mcdpg.amalia.core.mediasource.MediaSourceFactory
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.runUntil
import nl.garnolin.mcdpg.amalia.core.wav
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A url source from an RN map plays through PlayerManagerPool, AmaliaPlayer and a real ExoPlayer. */
@RunWith(RobolectricTestRunner::class)
class PlayerManagerPoolTest {

    @After
    fun tearDown() = PlayerManagerPool.reset()

    @Test
    fun urlSourcePlaysToTheEndAndObeysMutePauseSeekAndStop() {
        installAmalia()
        AmaliaBackendServer.publish("media/clip.wav", wav(seconds = 3), "audio/wav")
        val manager = PlayerManagerPool.getPlayer(this, "rn:url:clip")
        val states = mutableListOf<String>()
        val progress = mutableListOf<Progress>()
        manager.addStateListener(Recorder(states, progress))

        val map = hashMapOf<String, Any?>("type" to "url", "contentUri" to AmaliaBackendServer.baseUrl + "media/clip.wav")
        manager.setSource(MediaSourceFactory.fromHashMap(map))
        PlayerManagerPool.play()
        runUntil { PlayerManagerPool.contentState is ContentState.Ready && PlayerManagerPool.contentState.isPlaying }
        assertTrue(states.indexOf("Buffering") in 0 until states.indexOf("Ready"))

        PlayerManagerPool.setMuted(true)
        assertTrue(PlayerManagerPool.contentState.isMuted)
        assertEquals(0f, PlayerManagerPool.volume)
        PlayerManagerPool.pause()
        runUntil { !PlayerManagerPool.contentState.isPlaying }
        PlayerManagerPool.seek(2_000)
        runUntil { PlayerManagerPool.position >= 2_000 }
        PlayerManagerPool.play()
        runUntil { PlayerManagerPool.contentState is ContentState.Completed }
        assertTrue(progress.any { it.position > 0 && it.duration in 2_900..3_100 })

        PlayerManagerPool.stopAll()
        assertFalse(PlayerManagerPool.containsPlayer("rn:url:clip"))
        assertEquals(ContentState.Idle::class, manager.contentState::class)
    }
}
