/*
 * Shows a thumbnail over a preview video until it plays, registering as a state listener on the
 * video view's player manager. Each state change decides the thumbnail's visibility. Outside Ready
 * and Buffering, it also reloads the image from whichever media source type the state carries.
 * setVideoView must precede release for the listener to be removed.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.preview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.ui.IControls
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.ui.ext.loadUrl
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgControlsPreviewAmaliaBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView

class PreviewControls : MCDPGStatefulBindingContainer<McdpgControlsPreviewAmaliaBinding>, IControls {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var video: VideoView? = null

    override fun layout() = R.layout.mcdpg_controls_preview_amalia

    override fun onStateChanged(state: ContentState) {
        updateThumbnailState(state)
    }

    fun setVideoView(videoView: VideoView) {
        video = videoView
        video?.playerManager?.addStateListener(this)
    }

    fun release() {
        video?.playerManager?.removeStateListener(this)
    }

    /**
     * Visible for Idle, Completed, Buffering before preparation and any other state except Ready
     * while playing; so a paused Ready shows it and a prepared Buffering hides it. INVISIBLE keeps
     * its layout size.
     */
    private fun updateThumbnailState(state: ContentState) {
        (state is ContentState.Idle || state is ContentState.Completed || (if (state is ContentState.Buffering) !state.isPrepared else !(state is ContentState.Ready && state.isPlaying)))
            .also {
                B.thumbnail.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }

        // Images load only when not playing or buffering; posting defers the load until after
        // layout, so the width is measured and the URL can ask for a matching image size.
        if (state !is ContentState.Ready && state !is ContentState.Buffering) {
            (state.mediaSource as? UrlMediaSource)?.let { source ->
                B.thumbnail.post {
                    val thumbnailImage = source.thumbnailImage
                    // A sized image is preferred over the plain thumbnail URL.
                    if (thumbnailImage != null) {
                        B.thumbnail.loadUrl(thumbnailImage.buildUrl(B.thumbnail.width))
                    } else {
                        B.thumbnail.loadUrl(source.thumbnail ?: "")
                    }
                }
            }
            (state.mediaSource as? MyChannelsMediaSource)?.extra?.productionInfo?.let { productionInfo ->
                    B.thumbnail.post {
                        // For this source type the production info is read from the source's
                        // extra, while ProductionMediaSource below carries it directly.
                        B.thumbnail.loadUrl(productionInfo.image?.buildUrl(B.thumbnail.width) ?: "")
                    }
                }

            (state.mediaSource as? ProductionMediaSource)?.let { source ->
                source.productionInfo?.let { productionInfo ->
                    B.thumbnail.post {
                        B.thumbnail.loadUrl(productionInfo.image?.buildUrl(B.thumbnail.width) ?: "")
                    }
                }
            }
        }
    }
}
