package nl.garnolin.mcdpg.amalia.rn.bridge

import amalia.backend.AmaliaBackendServer
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import nl.garnolin.mcdpg.amalia.core.installAmalia
import nl.garnolin.mcdpg.amalia.core.mediasource.MediaSourceFactory
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.runUntil
import nl.garnolin.mcdpg.amalia.core.wav
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MCDPGAmaliaEngineModuleTest {

    @After
    fun tearDown() = PlayerManagerPool.reset()

    @Test
    fun javaScriptPausesAndStopsThePlayers() {
        val module = MCDPGAmaliaEngineModule(ReactApplicationContext(installAmalia()))
        AmaliaBackendServer.publish("media/engine.wav", wav(seconds = 60), "audio/wav")
        val manager = PlayerManagerPool.getPlayer(this, "rn:url:engine")
        manager.setSource(MediaSourceFactory.fromHashMap(hashMapOf("type" to "url", "contentUri" to AmaliaBackendServer.baseUrl + "media/engine.wav")))
        PlayerManagerPool.play()
        runUntil { PlayerManagerPool.contentState.isPlaying }

        module.pauseAllPlayers()
        runUntil { !PlayerManagerPool.contentState.isPlaying }
        module.stopAllPlayers()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(PlayerManagerPool.containsPlayer("rn:url:engine"))
    }
}
