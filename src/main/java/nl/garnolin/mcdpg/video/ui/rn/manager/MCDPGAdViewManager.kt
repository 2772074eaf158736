/*
 * A React Native view manager that registers AdVideoView under the name RNMCDPGAd. The mediaSource
 * prop is parsed through MediaSourceFactory and accepted only when the result is an AdMediaSource,
 * which is stored as the view's pendingSource. A null map, a parse failure or any other source
 * type is reported to the view's player manager state machine as an AmaliaInvalidSourceException.
 * Commands go to the base manager first and then to PlayerCommandDispatcher, and a dropped view
 * hands its manager back to PlayerManagerPool.
 */
package nl.garnolin.mcdpg.video.ui.rn.manager

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import rn.events.MCDPGEventNames
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInvalidSourceException
import nl.garnolin.mcdpg.amalia.core.mediasource.MediaSourceFactory
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AdMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import rn.player.PlayerCommandDispatcher
import views.AdVideoView

class MCDPGAdViewManager(
    context: ReactApplicationContext
) : MCDPGViewGroupManager<AdVideoView>(context) {

    /**
     * Exports the event-name constants so JavaScript can subscribe to the view's direct events.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> = MCDPGEventNames.buildConstants()

    /**
     * Only assigns the pending source; nothing here loads or plays it.
     */
    fun setAdMediaSource(videoView: AdVideoView, src: AdMediaSource) {
        videoView.pendingSource = src
    }

    @ReactProp(name = "mediaSource")
    fun setMediaSource(videoView: AdVideoView, mediaSource: ReadableMap?) {
        if (mediaSource == null) {
            // The view's playerManager is used without a null check, so an invalid-source error is
            // always delivered to its state machine.
            videoView.playerManager.stateMachine.onException(AmaliaInvalidSourceException())
            return
        }

        try {
            val source = MediaSourceFactory.fromHashMap(mediaSource.toHashMap())
            // For example, a map that parses to a UrlMediaSource is valid for the factory but is
            // rejected by this check.
            if (source is AdMediaSource) {
                this.setAdMediaSource(videoView, source)
            } else {
                videoView.playerManager.stateMachine.onException(AmaliaInvalidSourceException())
            }
        } catch (e: Exception) {
            // Unlike the null and wrong-type cases, this one wraps the parse exception as the
            // cause.
            videoView.playerManager.stateMachine.onException(AmaliaInvalidSourceException(e))
        }
    }

    @ReactProp(name = "playerKey")
    fun setPlayerKey(videoView: AdVideoView, key: String) {
        videoView.playerKey = key
    }

    override fun createViewInstance(themedReactContext: ThemedReactContext) = AdVideoView(themedReactContext)

    /**
     * The manager goes back through PlayerManagerPool.release, not through a direct release call.
     */
    override fun onDropViewInstance(view: AdVideoView) {
        // whenever we drop the video view, put the player back in the player pool.
        PlayerManagerPool.release(view.playerManager)
    }

    override fun receiveCommand(root: AdVideoView, commandId: String?, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // A null commandId is passed to the dispatcher as an empty string.
        PlayerCommandDispatcher.handleCommand(root, root.playerManager, commandId.orEmpty(), args)
    }

    override fun getName() = "RNMCDPGAd"
}
