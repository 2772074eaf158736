package nl.garnolin.mcdpg.amalia.podcast.ui

import amalia.backend.AmaliaBackendServer
import androidx.appcompat.app.AppCompatActivity
import be.pellatix.podcast.reactnative.MCDPGAmaliaPodcastUIModule
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.mecom.tctubantia.nl.R
import nl.garnolin.mcdpg.amalia.core.installAmalia
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.runUntil
import nl.garnolin.mcdpg.amalia.core.wav
import nl.garnolin.mcdpg.amalia.podcast.ui.dialog.MCDPGPodcastDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The podcast player opened from its React Native module on the current activity. */
@RunWith(RobolectricTestRunner::class)
class PodcastDialogTest {

    @After
    fun tearDown() = PlayerManagerPool.reset()

    @Test
    fun theDialogOpensForAnAudioSourceAndItsButtonsSkipTenSeconds() {
        val app = installAmalia()
        AmaliaBackendServer.publish("media/episode.wav", wav(seconds = 600), "audio/wav")
        AmaliaBackendServer.publish("v1/amalia/podcasts/episode/p1",
            """{"id":"p1","title":"Aflevering 1","audioUrl":"${AmaliaBackendServer.baseUrl}media/episode.wav","durationMs":60000}""")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val reactContext = ReactApplicationContext(app).apply { onHostResume(activity) }

        MCDPGAmaliaPodcastUIModule(reactContext).startPodcastPlayer("p1", JavaOnlyMap.of("type", "podcast", "id", "p1"))
        runUntil { activity.supportFragmentManager.fragments.any { it is MCDPGPodcastDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<MCDPGPodcastDialog>().single()
        val player = PlayerManagerPool.getPlayer(this, "rn:podcast:p1")
        runUntil { player.contentState.isPlaying }
        assertEquals("Aflevering 1", dialog.B.title.text.toString())

        player.pause()
        runUntil { !player.contentState.isPlaying }
        val start = player.position
        dialog.B.forward.performClick()
        runUntil { player.position >= start + 10_000 }
        dialog.B.rewind.performClick()
        runUntil { player.position < start + 1_000 }
    }
}
