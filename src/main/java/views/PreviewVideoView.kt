package views

import android.content.Context
import com.facebook.react.bridge.ReactContext
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import rn.events.EventInvocationHandler

/**
 * The preview view of the React Native manager RNMCDPGPreview, with the id the manager gives each
 * instance; its player's state and progress go to JavaScript as direct events of this view.
 */
class PreviewVideoView(context: Context) :
    nl.garnolin.mcdpg.amalia.video.ui.view.preview.PreviewVideoView(context) {

    private val events by lazy { EventInvocationHandler.createProxy(context as ReactContext) }

    var uuid: String = ""
        private set

    fun setUuid(uuid: String) {
        this.uuid = uuid
    }

    override val isNativeContext: Boolean get() = false

    override fun setSource(source: VideoMediaSource?) {
        super.setSource(source)
        playerManager?.addStateListener(this)
    }

    override fun onStateChanged(state: ContentState) {
        events.onStateChanged(id, state)
    }

    override fun onProgressChanged(progress: Progress) {
        events.onProgress(id, progress)
    }
}
