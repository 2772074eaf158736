/*
 * Overlays end-of-playback recommendations by listening to a player manager's progress and state.
 * Near the end of the content, progress updates fire one recommendations request. On completion,
 * the recommendations loaded on the media source fill up to four tiles and the overlay is shown,
 * while any other state hides it. Tapping a tile releases the current manager and hands a source
 * for that item to the controlled video view. setControlledVideoView wires the manager and target
 * view, and isRecommendationsEnabled must be true for fetching or showing to happen.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.recommendations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations
import nl.garnolin.mcdpg.amalia.core.mediasource.fetcher.RecommendationsCall
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.loadedRecommendations
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isSupportingRecommendations
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.preparer.SourceResolverCallback
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgRecoOverlayViewBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.combined.ControlledVideoView

/**
 *  View that can be overlayed on top of a [ControlledVideoView] to display recommendation tiles
 *  at the end of the video (when playback has completed)
 */
class RecommendationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MCDPGStatefulBindingContainer<McdpgRecoOverlayViewBinding>(context, attrs) {

    override fun layout() = R.layout.mcdpg_reco_overlay_view

    /**
     * While false, progress never fires a request and completion leaves the overlay's visibility
     * unchanged.
     */
    var isRecommendationsEnabled = false
    /**
     * Set when a request is fired and reset in release; while true, shouldFetchRecommendations is
     * false, so later progress ticks do not fire further calls.
     */
    var isRecommendationsLoading = false
    var playerManager: PlayerManager? = null
        set(value) {
            // Moving the listener from the old manager to the new one keeps this view from
            // receiving callbacks from a replaced manager.
            field?.removeStateListener(this)
            field = value
            value?.addStateListener(this)
        }
    var recommendations: Recommendations? = null
    private val tiles by lazy {
        listOf(
            B.recoTile1,
            B.recoTile2,
            B.recoTile3,
            B.recoTile4
        )
    }
    /**
     * Hash of the recommendations currently in the tiles; empty means none are filled, and release
     * resets it so the next set is drawn.
     */
    var currentFillHash = ""
    private var controlledVideoView: ControlledVideoView? = null

    /**
     * Each call replaces the tile's click listener, so a refill never stacks handlers.
     */
    private fun fillRecommendationTile(index: Int, info: ProductionInfo) {
        val tile = tiles[index]
        tile.visibility = View.VISIBLE
        tile.productionInfo = info
        tile.setOnClickListener {
            // Releases and detaches the current manager and clears the fill state before the new
            // source is set.
            release()

            controlledVideoView?.setSource(MyChannelsMediaSource(info.id), object : SourceResolverCallback {
                override fun onVideoSourceResolved(source: VideoMediaSource) {
                    // No implementation required, we'll handle this in the onSourceResolved
                }

                override fun onAudioSourceResolved(source: AudioMediaSource) {
                    // No implementation required, we'll handle this in the onSourceResolved
                }

                // Both typed callbacks are no-ops; this general one is where playback is
                // requested, whatever the source type.
                override fun onSourceResolved(source: MediaSource) {
                    playerManager?.play()
                }
            })
        }
    }

    private fun maybeFetchRecommendations(progress: Progress) {
        if (isRecommendationsEnabled) {
            val pm = playerManager ?: return
            val contentState = pm.contentState ?: return
            if (shouldFetchRecommendations(progress, contentState)) {
                isRecommendationsLoading = true
                // The call is not awaited; its result is read later from the media source when the
                // content completes.
                val call = RecommendationsCall(pm.stateMachine)
                call.fireAndForget(contentState.mediaSource as MyChannelsMediaSource)
            }
        }
    }

    private fun maybeShowRecommendations(state: ContentState) {
        if (!isRecommendationsEnabled) {
            return
        }

        // No loaded recommendations hides the overlay instead of showing empty tiles.
        val recommendations = state.mediaSource.loadedRecommendations
        if (recommendations != null) {
            this.recommendations = recommendations

            B.replay.setOnClickListener { playerManager?.play() }
            // Prevent clicks from being passed to the player view
            B.container.setOnClickListener { }

            // Don't re-fill the tiles if they already have been filled
            recommendations.createHash().let {
                // Example: a second Completed for the same set finds the stored hash equal and
                // only makes the overlay visible again; an empty hash never fills tiles.
                if (it.isNotEmpty() && currentFillHash != it) {
                    currentFillHash = it

                    // At most four tiles are filled. With fewer videos, the remaining tiles are
                    // hidden and lose their listeners.
                    recommendations.videos.take(tiles.size).forEachIndexed(::fillRecommendationTile)
                    // Example: with 2 videos, tiles 3 and 4 are hidden; with 6 videos, take(4)
                    // fills all four and drop(6) hides none.
                    tiles.drop(recommendations.videos.size).forEach {
                        it.visibility = View.INVISIBLE
                        it.setOnClickListener(null)
                    }
                }
            }

            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Example: if the offset were 10000 ms, remaining time of 8000 ms would fetch and 12000 ms
     * would not.
     */
    private fun shouldFetchRecommendations(progress: Progress, contentState: ContentState): Boolean {
        return contentState.mediaSource.isSupportingRecommendations
                && !isRecommendationsLoading
                && progress.remaining < MCDPGConfiguration.recommendationsLoadingOffsetMs
    }

    override fun onProgressChanged(progress: Progress) {
        super.onProgressChanged(progress)

        maybeFetchRecommendations(progress)
    }

    override fun onStateChanged(state: ContentState) {
        super.onStateChanged(state)

        // Only a Completed state can show the overlay; every other state hides it.
        if (state is ContentState.Completed) {
            maybeShowRecommendations(state)
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Resetting the hash, stored list and loading flag lets a later manager fetch again and refill
     * the tiles.
     */
    fun release() {
        playerManager?.release()
        playerManager?.removeStateListener(this)
        playerManager = null
        currentFillHash = ""
        recommendations = null
        isRecommendationsLoading = false
    }

    /**
     * Assigning playerManager goes through its setter, so this view starts listening to the video
     * view's manager.
     */
    fun setControlledVideoView(controlledVideoView: ControlledVideoView) {
        playerManager = controlledVideoView.videoView.playerManager
        this.controlledVideoView = controlledVideoView
    }
}
