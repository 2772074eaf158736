/*
 * A React Native view manager that registers PreviewVideoView under the name RNMCDPGPreview and
 * gives each new view a random UUID. The mediaSource prop is parsed through MediaSourceFactory. A
 * MyChannels, Url or Production source goes to the view's setSource, and a null map, a parse
 * failure or any other type is reported to the state machine as an invalid source. The view's
 * playerManager may be null, and in that case both errors and commands are dropped. The playerKey
 * prop is ignored, and a dropped view releases its manager directly.
 */
package nl.garnolin.mcdpg.video.ui.rn.manager

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import rn.events.MCDPGEventNames
import java.util.UUID
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInvalidSourceException
import nl.garnolin.mcdpg.amalia.core.mediasource.MediaSourceFactory
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import rn.player.PlayerCommandDispatcher
import views.PreviewVideoView

class MCDPGPreviewViewManager(
    context: ReactApplicationContext
) : MCDPGViewGroupManager<PreviewVideoView>(context) {

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> = MCDPGEventNames.buildConstants()

    /**
     * The three helpers make the same setSource call and differ only in the parameter type they
     * accept.
     */
    private fun setMcMediaSource(videoView: PreviewVideoView, source: MyChannelsMediaSource) {
        videoView.setSource(source)
    }

    private fun setUrlMediaSource(videoView: PreviewVideoView, source: UrlMediaSource) {
        videoView.setSource(source)
    }

    private fun setProductionMediaSource(videoView: PreviewVideoView, source: ProductionMediaSource) {
        videoView.setSource(source)
    }

    @ReactProp(name = "mediaSource")
    fun setMediaSource(videoView: PreviewVideoView, mediaSource: ReadableMap?) {
        if (mediaSource == null) {
            // Safe calls: when the view has no manager yet, a null map has no effect at all.
            videoView.playerManager?.stateMachine?.onException(AmaliaInvalidSourceException())
            return
        }

        // As in the ad manager, a parse failure is reported as an invalid source.
        val source = try {
            MediaSourceFactory.fromHashMap(mediaSource.toHashMap())
        } catch (e: Exception) {
            // The parse exception is discarded here, unlike in the ad manager, which attaches it
            // as the cause.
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
                // For example, an AdMediaSource parses successfully but ends here as invalid.
                videoView.playerManager?.stateMachine?.onException(AmaliaInvalidSourceException())
            }
        }
    }

    @ReactProp(name = "playerKey")
    fun setPlayerKey(videoView: PreviewVideoView, key: String?) {
        // does nothing
    }

    override fun createViewInstance(themedReactContext: ThemedReactContext): PreviewVideoView {
        return PreviewVideoView(themedReactContext).also {
            // Generates a new random id for each created instance and sets it on the view before
            // React uses it.
            val uuid = UUID.randomUUID().toString()
            it.setUuid(uuid)
        }
    }

    override fun onDropViewInstance(view: PreviewVideoView) {
        // Releases the manager directly rather than returning it to PlayerManagerPool, and does
        // nothing when there is no manager.
        view.playerManager?.release()
    }

    override fun receiveCommand(root: PreviewVideoView, commandId: String?, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // The base manager still gets every command; only the dispatcher step is skipped while
        // playerManager is null.
        root.playerManager?.let { playerManager ->
            PlayerCommandDispatcher.handleCommand(root, playerManager, commandId.orEmpty(), args)
        }
    }

    override fun getName() = "RNMCDPGPreview"
}
