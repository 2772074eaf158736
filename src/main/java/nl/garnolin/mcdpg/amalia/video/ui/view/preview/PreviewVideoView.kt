/*
 * Wraps a VideoView and its PreviewControls as one container and switches them between a source
 * and no source. With a source, setSource looks up the pooled player by the source's unique
 * identifier, hands the source to the video view, then attaches the controls. With null it
 * detaches the controls before releasing the video view. Player callbacks on the container itself
 * are left empty.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.preview

import android.content.Context
import android.util.AttributeSet
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.ui.IVideoViewContainer
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgPreviewVideoviewContainerBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView

open class PreviewVideoView : MCDPGStatefulBindingContainer<McdpgPreviewVideoviewContainerBinding>, IVideoViewContainer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    override fun layout() = R.layout.mcdpg_preview_videoview_container

    val controls: PreviewControls get() = B.controls

    val videoView: VideoView get() = B.videoview

    var playerManager: PlayerManager? = null

    open val isNativeContext: Boolean get() = true

    open fun setSource(source: VideoMediaSource?) {
        if (source != null) {
            playerManager = PlayerManagerPool.getPlayer(this, source.uniqueIdentifier)
            videoView.setSource(source)
            // Controls attach after the video view receives the source, since they register
            // through the video view's player manager.
            controls.setVideoView(videoView)
        } else {
            // Controls unregister first, reaching the player manager through the video view before
            // that view is released.
            controls.release()
            videoView.release()
        }
    }

    override fun onAdProgressChanged(progress: Progress) { }

    override fun onAdStateChanged(adState: AdState) { }

    override fun onError(amaliaException: AmaliaException) { }

    override fun onProgressChanged(progress: Progress) { }

    override fun onStateChanged(state: ContentState) { }

    override fun onUiStateChanged(uiState: UIState) { }
}
