/*
 * Turns ExoPlayer callbacks, fetch start and result events, errors, and UI or volume changes into
 * new ContentState values for the StateMachine. Each handler starts from stateMachine.state,
 * either through a `from` factory or `clone`, and adjusts a few flags. It then passes the result
 * to emitState, which writes it back unless it equals the current state. A stored fatal error
 * overrides ExoPlayer playback states until clearError is called. After release, emitState and
 * most handlers return early.
 */
package nl.garnolin.mcdpg.amalia.core.player.state

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.core.model.Clip
import nl.garnolin.mcdpg.amalia.core.core.model.MyChannelsPodcastEpisode
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import retrofit2.Response

/**
 * Logic that takes separate commands and events as inputs and figures out whether the
 * overall state should be changed.
 */
class StateReducer(val stateMachine: StateMachine) {

    /**
     * Built with this reducer as its argument; onPlayerError hands non-null ExoPlayer errors to
     * it.
     */
    var playerErrorReducer = PlayerErrorReducer(this)
    /**
     * onAmaliaException stores fatal errors here; while it is non-null, onContentStateChanged
     * emits Error whatever ExoPlayer reports.
     */
    var lastError: AmaliaException? = null
    /**
     * No method here sets this back to false, so release is one-way for this reducer.
     */
    var isReleased = false

    fun clearError() {
        lastError = null
    }

    fun release() {
        isReleased = true
    }

    /**
     * Maps an ExoPlayer playback state onto a new content state and emits it.
     */
    fun onContentStateChanged(isPlaying: Boolean, playbackState: Int) {
        if (isReleased) return
        var newContentState =
            if (lastError != null) {
                ContentState.Error.from(stateMachine.state, lastError!!).apply {
                    ui.isPip = false
                    this.isPlaying = false
                    this.isPrepared = false
                }
            } else {
                when (playbackState) {
                    Player.STATE_IDLE -> ContentState.Idle.from(stateMachine.state)
                        .apply {
                            ui.isPip = false
                            this.isPlaying = false
                            this.isPrepared = false
                        }

                    Player.STATE_BUFFERING -> ContentState.Buffering.from(stateMachine.state)
                        .apply {
                            this.isPlaying = isPlaying
                        }

                    // Example: STATE_READY with isPlaying true gives Ready with isPlaying and
                    // isPrepared both true; Buffering, by contrast, does not touch isPrepared.
                    Player.STATE_READY -> ContentState.Ready.from(stateMachine.state)
                        .apply {
                            this.isPlaying = isPlaying
                            this.isPrepared = true
                        }

                    Player.STATE_ENDED -> ContentState.Completed.from(stateMachine.state)
                        .apply {
                            ui.isPip = false
                            this.isPlaying = false
                        }

                    else -> stateMachine.state.clone()
                }
            }

        log(this, "exo state: $newContentState")

        emitState(newContentState)
    }

    fun onVideoSizeChanged(width: Int, height: Int) {
        if (isReleased) return
        // Written straight to the state machine, bypassing emitState and its equality check.
        stateMachine.videoFormat = VideoFormat(width, height)
    }

    fun onFetchRecommendationsResult(result: ResultWrapper<Recommendations>) {
    }

    fun onFetchAdTagResult(result: ResultWrapper<Response<Ad.Target>>) {
        if (isReleased) return
        // Only a success moves to Idle with playback off; a failed result leaves the current state
        // untouched here.
        if (result is ResultWrapper.Success) {
            val newState = ContentState.Idle.from(stateMachine.state).apply {
                this.isPlaying = false
            }
            emitState(newState)
        }
    }

    fun onFetchOmnyClipResult(result: ResultWrapper<Response<Clip>>) {
        if (isReleased) return
        if (result is ResultWrapper.Success) {
            val newState = ContentState.Idle.from(stateMachine.state).apply {
                this.isPlaying = false
            }
            emitState(newState)
        }
    }

    fun onFetchPodcastEpisodeResult(result: ResultWrapper<Response<MyChannelsPodcastEpisode>>) {
        if (isReleased) return
        if (result is ResultWrapper.Success) {
            val newState = ContentState.Idle.from(stateMachine.state).apply {
                this.isPlaying = false
            }
            emitState(newState)
        }
    }

    fun onFetchProductionResult(result: ResultWrapper<Response<ProductionInfo>>) {
        if (isReleased) return
        if (result is ResultWrapper.Success) {
            val newState = ContentState.Idle.from(stateMachine.state).apply {
                this.isPlaying = false
            }
            emitState(newState)
        }
    }

    fun onAmaliaException(amaliaException: AmaliaException) {
        if (isReleased) return
        // Non-fatal exceptions are neither stored in lastError nor emitted.
        if (!amaliaException.isFatal) return
        lastError = amaliaException
        // Forced, so the Error state is written even when it equals the current one, for example a
        // second fatal error arriving while already in Error.
        emitState(
            ContentState.Error.from(stateMachine.state, amaliaException).apply {
                error = amaliaException
            },
            true
        )
    }

    fun onPlayerError(exoPlaybackException: PlaybackException?) {
        // Null errors are dropped.
        if (exoPlaybackException != null) {
            playerErrorReducer.handlePlayerError(exoPlaybackException)
        }
    }

    fun onStartFetchAdTag() {
        if (isReleased) return
        // Each fetch start sets Fetching with playback off; the matching result handler moves to
        // Idle on success.
        val newState = ContentState.Fetching.from(stateMachine.state).apply {
            this.isPlaying = false
        }
        emitState(newState)
    }

    fun onStartFetchOmnyClip() {
        if (isReleased) return
        val newState = ContentState
            .Fetching.from(stateMachine.state)
            .apply {
                this.isPlaying = false
            }
        emitState(newState)
    }

    fun onStartFetchPodcastEpisode() {
        if (isReleased) return
        val newState = ContentState
            .Fetching.from(stateMachine.state)
            .apply {
                this.isPlaying = false
            }
        emitState(newState)
    }

    fun onStartFetchProduction() {
        if (isReleased) return
        val newState = ContentState
            .Fetching.from(stateMachine.state)
            .apply {
                this.isPlaying = false
            }
        emitState(newState)
    }

    fun onStartFetchRecommendations() {
    }

    fun onPodcastEpisodeAvailable(podcastEpisode: MyChannelsPodcastEpisode, autoplay: Boolean, forceReload: Boolean) {
    }

    fun onProductionInfoAvailable(productionInfo: ProductionInfo, autoplay: Boolean, forceReload: Boolean) {
    }

    fun onProgress() {
        if (isReleased) return
        val position = stateMachine.playerManager.position
        val duration = stateMachine.playerManager.length
        val bufferedProgress = stateMachine.playerManager.bufferedProgress

        // Progress is assigned directly to the state machine rather than through emitState, so
        // every call writes a new object.
        stateMachine.progress = Progress().apply {
            this.type = "Content"
            this.position = position
            this.duration = duration
            // Fraction played, for example position 30000 over duration 120000 gives 0.25.
            this.progress = position.toFloat() / duration
            this.bufferedProgress = bufferedProgress
        }
    }

    fun updateSource(playerKey: String, mediaSource: MediaSource?) {
        if (isReleased) return
        val newState = stateMachine.state
            .clone()
            .apply {
                this.mediaSource = mediaSource
                this.playerKey = playerKey
            }
        // Forced, so a source or key update is written even if the modified clone compares equal
        // to the current state.
        emitState(newState, true)
    }

    fun updateUiState(update: UIState.() -> Unit) {
        if (isReleased) return
        val newState = stateMachine.state.clone()
        // Hash of the UI before the update, taken from the live state rather than the clone.
        val initialHash = stateMachine.state.ui.hashCode()
        // The update lambda runs on a fresh UIState filled from the clone's values, not on the
        // clone's own ui object.
        val uiState = UIState().apply { copy(newState.ui) }.apply(update)
        newState.ui = uiState

        // UIState hashes only its four flags, so a matching hash here means the lambda changed
        // none of them.
        if (uiState.hashCode() == initialHash) {
            // don't fire state in case of no changes
            return
        }

        emitState(newState)
    }

    fun reset() {
        val newState = ContentState.Idle.from(stateMachine.state)
            .apply {
                // Besides returning to Idle, replaces the ad state with a fresh AdState.Idle; the
                // isReleased check happens inside emitState.
                this.adState = AdState.Idle()
            }
        emitState(newState)
    }

    /**
     * Assigning stateMachine.state is what publishes a state; a state equal to the current one is
     * skipped unless forceUpdate is true.
     */
    private fun emitState(newState: ContentState, forceUpdate: Boolean = false) {
        if (isReleased) return
        if (stateMachine.state == newState && !forceUpdate) {
            return
        }
        stateMachine.state = newState
    }

    fun updateVolume(newVolume: Float) {
        if (isReleased) return
        val newState = stateMachine.state.clone().apply {
            // Muted only at exactly 0f; for example 0.5f gives isMuted false and volume 0.5f, and
            // both are mirrored into adState.
            isMuted = newVolume == 0f
            volume = newVolume
            adState.isMuted = isMuted
            adState.volume = newVolume
        }

        emitState(newState)
    }
}
