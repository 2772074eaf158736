package nl.garnolin.mcdpg.amalia.core.player.exo

import amalia.backend.AmaliaBackendServer
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import nl.garnolin.mcdpg.amalia.core.installAmalia
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.runUntil
import nl.garnolin.mcdpg.amalia.core.wav
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The IMA ad player plays an ad on its own ExoPlayer, into the ad renderer, and reports to IMA. */
@RunWith(RobolectricTestRunner::class)
class ExoAdPlayerTest {

    @After
    fun tearDown() = PlayerManagerPool.reset()

    @Test
    fun anAdIsPlayedAndReportedToImaAndTheAdState() {
        installAmalia()
        AmaliaBackendServer.publish("media/ad.wav", wav(seconds = 1), "audio/wav")
        val manager = PlayerManagerPool.getPlayer(this, "rn:ad")
        val adPlayer = ExoAdPlayer(manager)
        val calls = mutableListOf<String>()
        adPlayer.addCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
            override fun onPlay(ad: AdMediaInfo) { calls.add("play") }
            override fun onEnded(ad: AdMediaInfo) { calls.add("ended") }
            override fun onAdProgress(ad: AdMediaInfo, progress: VideoProgressUpdate) {}
            override fun onBuffering(ad: AdMediaInfo) {}
            override fun onContentComplete() {}
            override fun onError(ad: AdMediaInfo) { calls.add("error") }
            override fun onLoaded(ad: AdMediaInfo) {}
            override fun onPause(ad: AdMediaInfo) { calls.add("pause") }
            override fun onResume(ad: AdMediaInfo) {}
            override fun onVolumeChanged(ad: AdMediaInfo, percent: Int) {}
        })
        val ad = AdMediaInfo(AmaliaBackendServer.baseUrl + "media/ad.wav")
        adPlayer.loadAd(ad, null)
        adPlayer.playAd(ad)
        runUntil { manager.adState is AdState.Ready && manager.adState.isPlaying }
        adPlayer.pauseAd(ad)
        adPlayer.playAd(ad)
        runUntil { "ended" in calls }
        assertEquals(listOf("pause", "play", "ended"), calls)
        assertTrue(adPlayer.adProgress.durationMs > 0)
        adPlayer.release()
    }
}
