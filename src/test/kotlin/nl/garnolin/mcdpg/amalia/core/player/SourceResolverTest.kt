package nl.garnolin.mcdpg.amalia.core.player

import amalia.backend.AmaliaBackendServer
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.installAmalia
import nl.garnolin.mcdpg.amalia.core.mediasource.MediaSourceFactory
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.player.preparer.SourceResolverCallback
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.runUntil
import nl.garnolin.mcdpg.amalia.model.NetworkState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A MyChannels source gets its production info from the backend through Retrofit. */
@RunWith(RobolectricTestRunner::class)
class SourceResolverTest {

    @After
    fun tearDown() = PlayerManagerPool.reset()

    private fun mc(id: String) = MediaSourceFactory.fromHashMap(hashMapOf("type" to "mc", "mcId" to id))

    @Test
    fun aMyChannelsSourceIsResolvedWithItsProductionInfo() {
        installAmalia()
        AmaliaBackendServer.publish("v1/embed/video/mc1", """{"id":"mc1","title":"Nieuws","streams":[{"type":"adaptive","url":"x.m3u8"}]}""")
        var resolved: VideoMediaSource? = null
        PlayerManagerPool.getPlayer(this, "rn:mc:mc1").setSource(mc("mc1"), object : SourceResolverCallback {
            override fun onSourceResolved(source: MediaSource) {}
            override fun onVideoSourceResolved(videoSource: VideoMediaSource) { resolved = videoSource }
            override fun onAudioSourceResolved(audioSource: AudioMediaSource) {}
        })
        runUntil { resolved != null }
        val source = resolved as MyChannelsMediaSource
        assertEquals("Nieuws", source.extra?.productionInfo?.title)
        assertSame(NetworkState.Ready, source.fetchState)
    }

    @Test
    fun anUnknownSourceEndsInTheApiErrorCode() {
        installAmalia()
        val manager = PlayerManagerPool.getPlayer(this, "rn:mc:gone")
        manager.setSource(mc("gone"))
        runUntil { manager.contentState is ContentState.Error }
        assertEquals(AmaliaException.ERROR_CODE_VIDEO_API_ERROR, manager.contentState.error?.errorCode)
    }
}
