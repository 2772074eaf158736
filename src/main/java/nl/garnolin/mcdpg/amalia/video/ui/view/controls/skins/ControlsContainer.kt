/*
 * Drives a video player's overlay (loader, thumbnail, duration label, picture-in-picture indicator
 * and the player skin) from the player's content states. setVideoView registers the container as a
 * state listener, so each ContentState arrives in onStateChanged. That method asks
 * PlayerSkinFactory for a skin and then recomputes each overlay element from the new state. The
 * previous state is kept in lastState and read by the thumbnail logic before it is overwritten.
 * Visibility depends on both the content state and its nested adState.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.core.helper.Cache
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.exception.toHumanReadable
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.ext.toHHmSS
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.duration
import nl.garnolin.mcdpg.amalia.core.mediasource.types.productionInfo
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.ui.ext.loadUrl
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgControlsContainerAmaliaBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.video.VideoView

class ControlsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MCDPGStatefulBindingContainer<McdpgControlsContainerAmaliaBinding>(context, attrs, defStyleAttr) {

    /**
     * Bound to this container whenever set, and checked by the duration logic.
     */
    private var playerSkin: PlayerSkin? = null
    /**
     * Holds the state before the one now being handled until the end of onStateChanged.
     */
    private var lastState: ContentState? = null
    private var video: VideoView? = null
    /**
     * Invoked after a skin from the factory has been bound.
     */
    private var onPlayerSkinCreated: (() -> Unit)? = null

    fun getLastState(): ContentState? {
        return lastState
    }

    fun getOnPlayerSkinCreated(): (() -> Unit)? {
        return onPlayerSkinCreated
    }

    fun getPlayerSkin(): PlayerSkin? {
        return playerSkin
    }

    fun getVideo(): VideoView? {
        return video
    }

    /**
     * False when the video, its player manager or its source is null; true only when the source
     * reports live.
     */
    fun isLive(): Boolean {
        return video?.playerManager?.src?.let { src -> src.isLive } == true
    }

    override fun layout(): Int {
        return R.layout.mcdpg_controls_container_amalia
    }

    /**
     * Runs once per state change: the factory callback stores and binds the skin, notifies the
     * listener and recomputes the duration container, since duration visibility depends on which
     * skin is set.
     */
    override fun onStateChanged(state: ContentState) {
        PlayerSkinFactory.create(this, state) {
            setPlayerSkin(it)

            playerSkin?.bindWith(this)
            onPlayerSkinCreated?.invoke()

            updateDurationContainerState(state)
        }

        updateLoaderState(state)
        updateThumbnailVisibility(state)
        updateThumbnailImage(state)
        updateDurationContainerState(state)
        updateControlsVisibility(state)

        // Must stay last: updateThumbnailVisibility compares the incoming state with lastState, so
        // updating it earlier would make that check see the current state.
        lastState = state
    }

    private fun isLoadingState(state: ContentState): Boolean {
        return state is ContentState.Buffering || state is ContentState.Fetching
    }

    private fun isLoadingState(state: AdState): Boolean {
        return state is AdState.Buffering || state is AdState.Fetching
    }

    fun setLastState(lastState: ContentState?) {
        this.lastState = lastState
    }

    fun setOnPlayerSkinCreated(onPlayerSkinCreated: (() -> Unit)?) {
        this.onPlayerSkinCreated = onPlayerSkinCreated
    }

    /**
     * Binding here means a skin passed in directly is attached to this container without a further
     * call.
     */
    fun setPlayerSkin(playerSkin: PlayerSkin?) {
        this.playerSkin = playerSkin

        playerSkin?.bindWith(this)
    }

    fun setVideo(video: VideoView?) {
        this.video = video
    }

    fun setControlsPadding(left: Int, top: Int, right: Int, bottom: Int) {
        //NOOP
    }
    /**
     * Without a player manager only the video reference is stored: no state listener is added and
     * the ad container is not placed on the ad stack.
     */
    fun setVideoView(videoView: VideoView) {
        this.video = videoView
        videoView.playerManager?.let {
            it.addStateListener(this)

            playerSkin?.bindWith(this)

            // Places this container's ad view container in the ad stack at the video's stackIndex.
            it.adPlayerManager.adStackManager.addToStack(videoView.stackIndex, B.adVideoViewContainer)
        }
    }

    fun show() {
        playerSkin?.show()
    }

    fun showShutter() {
        B.shutter.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun updateErrorContainerState(state: ContentState) {
        if (state is ContentState.Error) {
            B.errorContainer.visibility = View.VISIBLE

            val errorMessage = state.error?.toHumanReadable() ?: return

            B.errorMessage.text = "${errorMessage.message} (${errorMessage.errorCode})"
            B.errorRef.text = Cache.uuid

            errorMessage.cause.printStackTrace()

            B.errorContainer.setOnClickListener {
                video?.playerManager?.retry()
            }

            if (isRn()) {
                forceLayoutChildren()
            }
        } else {
            B.errorContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the loader when either the content or its ad is Buffering or Fetching, and hides it
     * otherwise.
     */
    private fun updateLoaderState(state: ContentState) {
        when {
            isLoadingState(state) -> B.loaderContainer.visibility = View.VISIBLE
            isLoadingState(state.adState) -> B.loaderContainer.visibility = View.VISIBLE
            else -> B.loaderContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * In picture-in-picture without fullscreen the skin is hidden and the indicator shown.
     * Otherwise the skin is hidden while an ad is Buffering or Ready and shown in every other ad
     * state.
     */
    private fun updateControlsVisibility(state: ContentState) {
        if (state.ui.isPip && !state.ui.isFullscreen) {
            this.playerSkin?.setVisibility(false)

            B.pipIndicator.visibility = View.VISIBLE
        } else {
            B.pipIndicator.visibility = View.INVISIBLE

            if (state.adState is AdState.Buffering || state.adState is AdState.Ready) {
                this.playerSkin?.setVisibility(false)
            } else {
                this.playerSkin?.setVisibility(true)
            }
        }
    }

    /**
     * Picture-in-picture always shows the thumbnail. While an ad is Ready it is hidden, and while
     * an ad is Buffering or Fetching it is shown.
     */
    private fun updateThumbnailVisibility(state: ContentState) {
        val adState = state.adState

        if (state.ui.isPip) {
            B.thumbnail.visibility = View.VISIBLE
        } else if (adState is AdState.Ready || adState is AdState.Buffering || adState is AdState.Fetching) {
            val currentAdState = state.adState
            B.thumbnail.visibility =
                if (currentAdState is AdState.Idle || currentAdState is AdState.Fetching || currentAdState is AdState.Buffering) View.VISIBLE else View.INVISIBLE
        } else {
            // For content: Idle, Fetching and Completed show it; Buffering hides it only when the
            // previous state was Ready, so a rebuffer during playback keeps the video visible; a
            // non-live or playing stream hides it; a live stream not playing shows it.
            B.thumbnail.visibility = when {
                state is ContentState.Idle || state is ContentState.Fetching || state is ContentState.Completed -> View.VISIBLE
                state is ContentState.Buffering -> if (lastState is ContentState.Ready) View.INVISIBLE else View.VISIBLE
                !isLive() || state.isPlaying -> View.INVISIBLE
                else -> View.VISIBLE
            }
        }
    }

    /**
     * Loads a thumbnail URL chosen by media source type, sized to the thumbnail view's width.
     */
    private fun updateThumbnailImage(state: ContentState) {
        fun setThumbnailImageFromProductionInfo(productionInfo: ProductionInfo?) =
            productionInfo?.let {
                // post queues the load on the view's message queue, so the width is read when the
                // block runs rather than during this callback.
                B.thumbnail.post {
                    val width = B.thumbnail.width

                    B.thumbnail.loadUrl(it.image?.buildUrl(width) ?: "")
                }
            }

        val mediaSource = state.mediaSource

        when {
            // Ready and Buffering leave the current image alone, so playback and rebuffering do
            // not reload it.
            state is ContentState.Ready || state is ContentState.Buffering -> return
            mediaSource is UrlMediaSource -> {
                val urlMediaSource = mediaSource

                B.thumbnail.post {
                    val width = B.thumbnail.width
                    val thumbnailImage = urlMediaSource.thumbnailImage

                    // A sized thumbnailImage takes priority over the plain thumbnail string; with
                    // neither, an empty URL is passed.
                    if (thumbnailImage != null) {
                        B.thumbnail.loadUrl(thumbnailImage.buildUrl(width))
                    } else {
                        B.thumbnail.loadUrl(urlMediaSource.thumbnail ?: "")
                    }
                }
            }
            mediaSource is MyChannelsMediaSource -> setThumbnailImageFromProductionInfo(mediaSource.extra?.productionInfo)
            mediaSource is ProductionMediaSource -> setThumbnailImageFromProductionInfo(mediaSource.productionInfo)
        }
    }

    /**
     * No skin, or a skin of the excluded subclass checked here, always hides the duration.
     * Otherwise, with no ad in Ready or Buffering, it shows only for Idle or Completed content.
     */
    private fun updateDurationContainerVisibility(state: ContentState) {
        val playerSkin = this.playerSkin

        if (playerSkin == null || playerSkin is ZiggoUsecasePlayerSkin) {
            B.duration.visibility = View.INVISIBLE
        } else {
            if (state.adState is AdState.Ready || state.adState is AdState.Buffering) {
                val adState = state.adState
                B.duration.visibility = if (adState is AdState.Idle ||
                        adState is AdState.Fetching) View.VISIBLE else View.INVISIBLE
            } else {
                B.duration.visibility =
                    if (state is ContentState.Idle || state is ContentState.Completed) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Only acts when the duration is visible. A missing duration becomes -1, so a missing, zero or
     * negative value clears the label and hides the container again.
     */
    private fun updateDurationContainerText(state: ContentState) {
        if (B.duration.visibility == View.VISIBLE) {
            val duration = state.mediaSource?.duration ?: -1
            if (duration > 0) {
                B.durationLabel.text = duration.toHHmSS()

                if (isRn()) {
                    forceLayoutChildren()
                }
            } else {
                B.durationLabel.text = ""
                B.duration.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Visibility must be set before the text, because the text step reads it and may hide the
     * container.
     */
    private fun updateDurationContainerState(state: ContentState) {
        updateDurationContainerVisibility(state)
        updateDurationContainerText(state)
    }
}
