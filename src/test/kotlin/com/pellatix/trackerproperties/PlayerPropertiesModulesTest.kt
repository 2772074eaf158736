package com.pellatix.trackerproperties

import amalia.backend.AmaliaBackendServer
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.google.android.exoplayer2.Player
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.installAmalia
import nl.garnolin.mcdpg.amalia.core.mediasource.MediaSourceFactory
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.Recorder
import nl.garnolin.mcdpg.amalia.core.runUntil
import nl.garnolin.mcdpg.amalia.core.wav
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The per-player values JavaScript sets for the player's ad requests and Snowplow events. */
@RunWith(RobolectricTestRunner::class)
class PlayerPropertiesModulesTest {

    @After
    fun tearDown() = PlayerManagerPool.reset()

    @Test
    fun thePlayersAdTagValuesGoWithItsAdRequest() {
        val module = MCDPGAdTagPropertiesModule(ReactApplicationContext(installAmalia()))
        module.setPlayerValues("rn:url:tagged", JavaOnlyMap.of("section", "sport"))
        AmaliaBackendServer.publish("media/tagged.wav", wav(seconds = 5), "audio/wav")

        PlayerManagerPool.getPlayer(this, "rn:url:tagged").setSource(MediaSourceFactory.fromHashMap(
            hashMapOf("type" to "url", "contentUri" to AmaliaBackendServer.baseUrl + "media/tagged.wav")
        ))
        PlayerManagerPool.play()

        runUntil { AmaliaBackendServer.received.any { it.second.contains("\"section\":\"sport\"") } }
    }

    @Test
    fun thePlayersTrackerPropertiesGoWithItsSnowplowEvents() {
        val module = MCDPGTrackerPropertiesModule(ReactApplicationContext(installAmalia()))
        module.setPlayerValues("rn:production:p2", JavaOnlyMap.of("article_id", "a1"))
        val manager = PlayerManagerPool.getPlayer(this, "rn:production:p2")
        val recorder = Recorder()
        manager.addStateListener(recorder)
        manager.src = ProductionMediaSource(ProductionInfo(id = "p2", title = "Nieuws"))

        manager.stateMachine.stateReducer.onContentStateChanged(true, Player.STATE_READY)

        assertEquals("a1", recorder.events.first().context["article_id"])
    }
}
