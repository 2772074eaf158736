package nl.garnolin.mcdpg.video.ui.rn

import amalia.backend.AmaliaBackendServer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.mecom.tctubantia.nl.R
import java.lang.reflect.Proxy
import nl.garnolin.mcdpg.amalia.ads.provider.ImaAdsProvider
import nl.garnolin.mcdpg.amalia.core.core.AmaliaLifecycle
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInvalidSourceException
import nl.garnolin.mcdpg.amalia.core.installAmalia
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.exo.ExoAdPlayer
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.runUntil
import nl.garnolin.mcdpg.amalia.core.wav
import nl.garnolin.mcdpg.amalia.video.ui.view.fullscreen.MCDPGFullscreenVideoActivity
import nl.garnolin.mcdpg.amalia.video.ui.view.pip.MCDPGPipManager
import nl.garnolin.mcdpg.amalia.video.ui.view.renderer.VideoLayer
import nl.garnolin.mcdpg.video.ui.rn.bridge.MCDPGAmaliaVideoUIModule
import nl.garnolin.mcdpg.video.ui.rn.manager.MCDPGAdViewManager
import nl.garnolin.mcdpg.video.ui.rn.manager.MCDPGVideoViewManager
import nl.pellatix.recommendations.wrapper.RecommendationsViewManager
import np.RecommendationsTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import views.AdVideoView
import views.MediaVideoView

/** The player's React Native views, fullscreen and picture-in-picture, driven as the bridge drives them. */
@RunWith(RobolectricTestRunner::class)
class PlayerUiTest {
    private val events = mutableListOf<Pair<Int, String>>()
    private val adPositions = mutableListOf<Double>()
    private lateinit var activity: AppCompatActivity
    private lateinit var reactContext: ReactApplicationContext

    @After
    fun tearDown() = PlayerManagerPool.reset()

    /** A themed React context on an activity; its event emitter records (view id, event name). */
    private fun themedContext(): ThemedReactContext {
        val app = installAmalia()
        AmaliaLifecycle.register(app)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        reactContext = ReactApplicationContext(app)
        return object : ThemedReactContext(reactContext, activity) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
                Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
                    if (method.name == "receiveEvent") {
                        events += (args[0] as Int) to (args[1] as String)
                        (args[2] as ReadableMap).getMap("data")?.takeIf { it.getString("type") == "Ad" }?.let { adPositions += it.getDouble("position") }
                    }
                    null
                } as T
        }
    }

    private fun clipSource(): JavaOnlyMap {
        AmaliaBackendServer.publish("media/ui.wav", wav(seconds = 600), "audio/wav")
        return JavaOnlyMap.of("type", "url", "contentUri", AmaliaBackendServer.baseUrl + "media/ui.wav")
    }

    /** RNMCDPGVideo's view with tag 7, made with the mediaSource prop, its player prepared and playing. */
    private fun playingVideoView(): Pair<MCDPGVideoViewManager, MediaVideoView> {
        val context = themedContext()
        val manager = MCDPGVideoViewManager(reactContext)
        val view = manager.createView(7, context, ReactStylesDiffMap(JavaOnlyMap.of("mediaSource", clipSource())), null, null)
        activity.setContentView(view, ViewGroup.LayoutParams(640, 360))
        manager.receiveCommand(view, "play", JavaOnlyArray())
        runUntil { view.playerManager?.contentState?.isPlaying == true }
        return manager to view
    }

    @Test
    fun theVideoManagerBindsItsViewToAPoolPlayerThatTheCommandsReach() {
        val (manager, view) = playingVideoView()
        val player = view.playerManager!!
        assertSame(player, PlayerManagerPool.getPlayer(this, player.key))
        assertSame(view.videoView.videoLayer, player.player?.textureView)

        manager.receiveCommand(view, "pause", JavaOnlyArray())
        runUntil { !player.contentState.isPlaying }
        manager.receiveCommand(view, "seek", JavaOnlyArray.of(3000, false))
        runUntil { player.position >= 3000 }
        manager.receiveCommand(view, "stop", JavaOnlyArray())
        assertFalse(PlayerManagerPool.containsPlayer(player.key))
    }

    @Test
    fun theVideoViewSendsItsStateAndProgressAsEvents() {
        playingVideoView()
        runUntil { events.any { it.second == "onProgress" } }
        assertTrue((7 to "onStateChanged") in events)
        assertTrue(events.all { it.first == 7 })
    }

    @Test
    fun startFullscreenVideoOpensTheFullscreenActivity() {
        themedContext()
        val module = MCDPGAmaliaVideoUIModule(reactContext)
        module.startFullscreenVideo("key", clipSource())
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MCDPGFullscreenVideoActivity::class.java.name, started.component?.className)
        val fullscreen = Robolectric.buildActivity(MCDPGFullscreenVideoActivity::class.java, started)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val player = PlayerManagerPool.getPlayer(this, started.getStringExtra("ARG_PLAYER_KEY")!!)
        assertTrue(player.uiState.isFullscreen)
        runUntil { player.contentState.isPlaying }
        assertSame(fullscreen.findViewById<VideoLayer>(R.id.video_layer), player.player?.textureView)
    }

    @Test
    fun togglePipShowsThePipViewOnTheSamePlayer() {
        val (manager, view) = playingVideoView()
        MCDPGPipManager.bind(activity)
        manager.receiveCommand(view, "togglePip", JavaOnlyArray.of(true))
        val pip = activity.findViewById<FrameLayout>(R.id.pip_container)
        assertEquals(View.VISIBLE, pip.visibility)
        val layer = pip.findViewById<VideoLayer>(R.id.video_layer)
        assertSame(layer, view.playerManager!!.player?.textureView)
        assertTrue(view.playerManager!!.uiState.isPip)
    }

    @Test
    fun showingThePipAgainKeepsOneView() {
        val (manager, view) = playingVideoView()
        MCDPGPipManager.bind(activity)
        manager.receiveCommand(view, "togglePip", JavaOnlyArray.of(true))
        MCDPGPipManager.show()
        assertEquals(1, activity.findViewById<FrameLayout>(R.id.pip_container).childCount)
    }

    @Test
    fun theAdManagerRefusesASourceThatIsNoAd() {
        val context = themedContext()
        val manager = MCDPGAdViewManager(reactContext)
        val view = manager.createView(9, context, ReactStylesDiffMap(JavaOnlyMap.of("playerKey", "ad-slot")), null, null) as AdVideoView
        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("mediaSource", clipSource())))
        assertTrue(view.playerManager.contentState.error is AmaliaInvalidSourceException)
        assertEquals(null, view.source)
    }

    @Test
    fun anAdThatImaPlaysSendsItsGrowingProgressToJavaScript() {
        val context = themedContext()
        val manager = MCDPGAdViewManager(reactContext)
        val adTag = mapOf("url" to AmaliaBackendServer.baseUrl + "vast.xml", "source" to "rn")
        val view = manager.createView(9, context, ReactStylesDiffMap(JavaOnlyMap.of("playerKey", "ad-slot",
            "mediaSource", Arguments.makeNativeMap(mapOf("type" to "ad", "adTag" to adTag)))), null, null) as AdVideoView
        activity.setContentView(view, ViewGroup.LayoutParams(640, 360))
        manager.receiveCommand(view, "play", JavaOnlyArray())
        runUntil { view.playerManager.adPlayerManager.adProvider != null }
        // IMA drives the ad player that the provider handed it: it loads and plays the ad, and the
        // player's timer reports the ad's progress to its callbacks.
        val adPlayer = ImaAdsProvider::class.java.getDeclaredField("adPlayer").apply { isAccessible = true }
            .get(view.playerManager.adPlayerManager.adProvider) as ExoAdPlayer
        AmaliaBackendServer.publish("media/ad.wav", wav(seconds = 600), "audio/wav")
        val ad = AdMediaInfo(AmaliaBackendServer.baseUrl + "media/ad.wav")
        adPlayer.loadAd(ad, null)
        adPlayer.playAd(ad)
        runUntil { adPositions.size > 1 && adPositions.last() > adPositions.first() }
        assertTrue(events.filter { it.second == "onProgress" }.all { it.first == 9 })
    }

    @Test
    fun theRecommendationsWidgetPassesBrandAndThemeToTheSdkView() {
        val view = RecommendationsViewManager().createView(11, themedContext(), ReactStylesDiffMap(JavaOnlyMap.of("recommendation",
            JavaOnlyMap.of("userId", "u1", "brandId", "tubantia", "theme", "dark"))), null, null)
        assertEquals("tubantia", view.brandId)
        assertEquals(RecommendationsTheme.DARK, view.theme)
    }
}
