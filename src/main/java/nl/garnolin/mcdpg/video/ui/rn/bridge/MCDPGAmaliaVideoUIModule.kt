/*
 * A React Native native module that exposes startFullscreenVideo to JavaScript and installs the
 * Amalia SDK with the video UI module when it is constructed. Each call is posted to the main
 * looper. There the ReadableMap is converted to a MediaSource through MediaSourceFactory and
 * passed to AmaliaRouter to open fullscreen. A null map, or any exception while converting or
 * starting, ends in a toast on the current activity instead of playback.
 */
package nl.garnolin.mcdpg.video.ui.rn.bridge

import android.os.Handler
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInvalidSourceException
import nl.garnolin.mcdpg.amalia.core.exception.toHumanReadable
import nl.garnolin.mcdpg.amalia.core.mediasource.MediaSourceFactory
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.video.ui.AmaliaVideoUiModule
import util.toast

class MCDPGAmaliaVideoUIModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * getName returns this, so it is the name JavaScript uses to reach the module.
     */
    val MODULE_NAME = "RNMCDPGAmaliaVideoUIModule"
    /**
     * Bound to the main looper, so posted blocks run on the UI thread.
     */
    var mainThread: Handler = Handler(reactContext.mainLooper)

    /**
     * Runs once for each module instance that is constructed.
     */
    init {
        // the video UI module is installed without custom properties
        AmaliaSdk.installRn(reactContext, listOf(AmaliaVideoUiModule {}))
    }

    override fun getName(): String = MODULE_NAME

    @ReactMethod
    fun startFullscreenVideo(playerKey: String, mediaSource: ReadableMap?) {
        // React methods are called off the UI thread, so the work, including the routing and the
        // toasts, is posted to the main thread.
        mainThread.post {
            if (mediaSource == null) {
                // If there is no current activity, the message is dropped without any other
                // report.
                reactContext.currentActivity?.toast("Attempt to start fullscreen; but mediasource is null")
            } else {
                try {
                    val source: MediaSource = MediaSourceFactory.fromHashMap(mediaSource.toHashMap())
                    AmaliaRouter.startFullscreen(source, "STARTUP_MODE_FROM_BRIDGE")
                } catch (e: Exception) {
                    // The caught exception is not used, so parse errors and fullscreen-start
                    // errors give the same generic message and error code.
                    val humanReadableError = AmaliaInvalidSourceException().toHumanReadable()
                    reactContext.currentActivity?.toast("${humanReadableError.message} (${humanReadableError.errorCode})")
                }
            }
        }
    }
}
