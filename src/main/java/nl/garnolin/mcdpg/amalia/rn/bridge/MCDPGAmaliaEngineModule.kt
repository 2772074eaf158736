/*
 * Exposes player controls to React Native: each @ReactMethod posts one PlayerManagerPool call
 * (pause or stop, for all players, only videos or only audio) to the main thread. Constructing the
 * module also installs the Amalia SDK in React Native mode.
 */
package nl.garnolin.mcdpg.amalia.rn.bridge

import android.os.Handler

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import nl.garnolin.mcdpg.amalia.core.AmaliaCoreModule
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool

class MCDPGAmaliaEngineModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return MODULE_NAME
    }

    val MODULE_NAME = "RNMCDPGAmaliaModule"

    var mainThread = Handler(reactContext.mainLooper)

    init {
        // This runs each time the module is constructed, which happens once per
        // createNativeModules call by the package.
        AmaliaSdk.installRn(context = reactContext, listOf(AmaliaCoreModule {}))
    }

    @ReactMethod
    fun pauseAllPlayers() {
        mainThread.post { PlayerManagerPool.pauseAll() }
    }

    @ReactMethod
    fun stopAllPlayers() {
        mainThread.post { PlayerManagerPool.stopAll() }
    }

    @ReactMethod
    fun pauseAllVideos() {
        mainThread.post { PlayerManagerPool.pauseAllVideos() }
    }

    @ReactMethod
    fun stopAllVideos() {
        mainThread.post { PlayerManagerPool.stopAllVideos() }
    }

    @ReactMethod
    fun pauseAllAudio() {
        mainThread.post { PlayerManagerPool.pauseAllAudio() }
    }

    @ReactMethod
    fun stopAllAudio() {
        mainThread.post { PlayerManagerPool.stopAllAudio() }
    }
}
