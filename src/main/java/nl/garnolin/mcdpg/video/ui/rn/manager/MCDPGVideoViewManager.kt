/*
 * A React Native view manager that registers MediaVideoView under the name RNMCDPGVideo. The
 * mediaSource prop is parsed and routed by type: MyChannels, Url and Production sources go to the
 * view's setSource, and a null map, a failed parse or any other type raises an invalid-source
 * exception on the view's state machine when a manager exists. It differs from the preview manager
 * in two ways: a new view gets no UUID, and dropping a view calls the view's own release.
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
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import rn.player.PlayerCommandDispatcher
import views.MediaVideoView

class MCDPGVideoViewManager(
    context: ReactApplicationContext
) : MCDPGViewGroupManager<MediaVideoView>(context) {

    /**
     * These are the same event constants the ad and preview managers export.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> = MCDPGEventNames.buildConstants()

    /**
     * Each helper passes its source to the same setSource; the typed parameters keep the when
     * branches below type-checked.
     */
    private fun setMcMediaSource(videoView: MediaVideoView, source: MyChannelsMediaSource) {
        videoView.setSource(source)
    }

    private fun setUrlMediaSource(videoView: MediaVideoView, source: UrlMediaSource) {
        videoView.setSource(source)
    }

    private fun setProductionMediaSource(videoView: MediaVideoView, source: ProductionMediaSource) {
        videoView.setSource(source)
    }

    @ReactProp(name = "mediaSource")
    fun setMediaSource(videoView: MediaVideoView, mediaSource: ReadableMap?) {
        if (mediaSource == null) {
            // Does nothing when the view has no player manager yet.
            videoView.playerManager?.stateMachine?.onException(AmaliaInvalidSourceException())
            return
        }

        // As in the ad manager, a parse failure is reported as an invalid source.
        val source = try {
            MediaSourceFactory.fromHashMap(mediaSource.toHashMap())
        } catch (e: Exception) {
            // The exception is not wrapped as the cause.
            videoView.playerManager?.stateMachine?.onException(AmaliaInvalidSourceException())
            return
        }
        when {
            source is MyChannelsMediaSource -> {
                this.setMcMediaSource(videoView, source)
            }
            source is UrlMediaSource -> {
                this.setUrlMediaSource(videoView, source)
            }
            source is ProductionMediaSource -> {
                this.setProductionMediaSource(videoView, source)
            }
            else -> {
                // Reached by any other parsed type, for example an AdMediaSource.
                videoView.playerManager?.stateMachine?.onException(AmaliaInvalidSourceException())
            }
        }
    }

    @ReactProp(name = "playerKey")
    fun setPlayerKey(videoView: MediaVideoView, key: String?) {
        // does nothing
    }

    /**
     * The view is created with no extra setup, unlike preview views, which get a UUID.
     */
    override fun createViewInstance(themedReactContext: ThemedReactContext) = MediaVideoView(themedReactContext)

    override fun onDropViewInstance(view: MediaVideoView) {
        // Cleanup is left to the view's own release instead of touching its player manager from
        // here.
        view.release()
    }

    override fun receiveCommand(root: MediaVideoView, commandId: String?, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // Commands skip the dispatcher when the view has no player manager; the base manager still
        // received them above.
        root.playerManager?.let { playerManager ->
            PlayerCommandDispatcher.handleCommand(root, playerManager, commandId.orEmpty(), args)
        }
    }

    override fun getName() = "RNMCDPGVideo"
}
