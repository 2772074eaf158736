package be.pellatix.podcast.reactnative

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import nl.garnolin.mcdpg.amalia.podcast.ui.AmaliaPodcastUiSdk

/**
 * The podcast player UI's React Native module: installs the podcast UI on the player SDK, as the
 * video UI module installs the video UI.
 */
class MCDPGAmaliaPodcastUIModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    init {
        AmaliaPodcastUiSdk.install(reactContext)
    }

    override fun getName(): String = "RNMCDPGAmaliaPodcastUIModule"
}
