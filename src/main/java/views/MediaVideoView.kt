package views

import android.content.Context
import com.facebook.react.bridge.ReactContext
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import nl.garnolin.mcdpg.amalia.video.ui.view.combined.ControlledVideoView
import rn.events.EventInvocationHandler

/**
 * The video view of the React Native manager RNMCDPGVideo: the controlled video view, whose
 * player's state, progress, format, control clicks and analytics go to JavaScript as direct
 * events of this view (its id is the React tag).
 */
class MediaVideoView(context: Context) : ControlledVideoView(context) {

    private val events by lazy { EventInvocationHandler.createProxy(context as ReactContext) }

    override fun onStateChanged(state: ContentState) {
        super.onStateChanged(state)
        events.onStateChanged(id, state)
    }

    override fun onProgressChanged(progress: Progress) {
        events.onProgress(id, progress)
    }

    override fun onVideoFormatChanged(videoFormat: VideoFormat) {
        super.onVideoFormatChanged(videoFormat)
        events.onVideoFormatChanged(id, videoFormat)
    }

    override fun onControlClicked(control: Control) {
        events.onControlClicked(id, control)
    }

    override fun onAnalyticsEvent(event: AnalyticsEvent) {
        events.onAnalyticsEvent(id, event)
    }

    override fun isNativeContext() = false
}
