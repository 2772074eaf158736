package be.pellatix.podcast.reactnative

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import nl.garnolin.mcdpg.amalia.core.mediasource.MediaSourceFactory
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.podcast.ui.AmaliaPodcastUiSdk
import nl.garnolin.mcdpg.amalia.podcast.ui.dialog.MCDPGPodcastDialog
import nl.garnolin.mcdpg.amalia.podcast.ui.miniplayer.MCDPGPodcastMiniPlayerManager

/**
 * The podcast player's React Native module (registered by PodcastReactPackage): it opens the
 * full-screen podcast dialog for an audio source, with the mini player bound to the same activity
 * for when the dialog is closed.
 */
class MCDPGAmaliaPodcastUIModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val mainThread = Handler(reactContext.mainLooper)

    init {
        AmaliaPodcastUiSdk.install(reactContext)
    }

    override fun getName(): String = "RNMCDPGAmaliaPodcastUIModule"

    @ReactMethod
    fun startPodcastPlayer(playerKey: String, mediaSource: ReadableMap?) {
        mainThread.post {
            val activity = reactContext.currentActivity as? AppCompatActivity ?: return@post
            val source = mediaSource?.let { MediaSourceFactory.fromHashMap(it.toHashMap()) } as? AudioMediaSource ?: return@post
            MCDPGPodcastMiniPlayerManager.bind(activity)
            MCDPGPodcastDialog.newInstance(MCDPGPodcastDialog.createArgs(source))
                .show(activity.supportFragmentManager, source.uniqueIdentifier)
        }
    }
}
