/*
 * Routes a MediaSource to a setter chosen by its concrete type, stores it as playerManager.src,
 * applies its playback options and then notifies the caller's SourceResolverCallback. MyChannels
 * video, MyChannels podcast and Omny sources depend on fetchState. Ready or Fetching go straight
 * to a maybe-play step. Idle starts a fetch call whose emitted sources are applied on the main
 * dispatcher. Error is mapped to an exception for playerManager.stateMachine. The maybe-play steps
 * read playerManager.src rather than their argument, so each setter assigns src before anything
 * else, and Url, Production and Ad sources resolve synchronously in one pass.
 */
package nl.garnolin.mcdpg.amalia.core.player.preparer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import nl.garnolin.mcdpg.amalia.core.core.model.PlaybackOptions
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaAudioApiException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaAudioNetworkException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaVideoApiException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaVideoNetworkException
import nl.garnolin.mcdpg.amalia.core.mediasource.fetcher.MyChannelsPodcastCall
import nl.garnolin.mcdpg.amalia.core.mediasource.fetcher.MyChannelsVideoCall
import nl.garnolin.mcdpg.amalia.core.mediasource.fetcher.OmnyStudioClipCall
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AdMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsPodcastMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.OmnyMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.model.NetworkState

/**
 * A class that takes care of receiving sources, initializing these, and pushing these to [PlayerManager].
 */
internal class SourceResolver(val playerManager: PlayerManager) {
    /**
     * Every options path in this class funnels through here into
     * playerManager.playbackOptionsHandler.
     */
    private fun handlePlaybackOptions(source: MediaSource, options: PlaybackOptions?) {
        playerManager.playbackOptionsHandler.handlePlaybackOptions(source, options)
    }

    /**
     * A null source or null listener produces no callback; otherwise the generic callback always
     * fires first, then at most one typed callback.
     */
    private fun onMediaSourceResolved(source: MediaSource?, listener: SourceResolverCallback?) {
        if (source != null) {
            listener?.onSourceResolved(source)
            // Checked before video, so a source that is both audio and video only gets
            // onAudioSourceResolved; a source that is neither only gets the generic call.
            if (source is AudioMediaSource) {
                listener?.onAudioSourceResolved(source)
            } else if (source is VideoMediaSource) {
                listener?.onVideoSourceResolved(source)
            }
        }
    }

    private fun setAdMediaSource(source: AdMediaSource, callback: SourceResolverCallback?) {
        playerManager.src = source

        val adTag = source.adTag
        // setAdTag is only called for a non-null tag, so this method never passes a null tag on.
        if (adTag != null) {
            playerManager.setAdTag(adTag)
        }

        // The options are read back from playerManager.src, which was assigned from source just
        // above.
        handlePlaybackOptions(source, playerManager.src?.playbackOptions)
        onMediaSourceResolved(playerManager.src, callback)
    }

    private fun setMcMediaSource(source: MyChannelsMediaSource, playerListener: SourceResolverCallback?) {
        playerManager.src = source
        when (val fetchState = source.fetchState) {
            is NetworkState.Ready, is NetworkState.Fetching -> {
                // Fetching shares this branch, but mcMaybePlay does nothing until
                // extra.productionInfo exists, so no callback fires yet on this path.
                mcMaybePlay(playerListener)
            }

            is NetworkState.Idle -> {
                // Collection runs on GlobalScope's default dispatcher; each emission is relaunched
                // on this Main scope before it touches playerManager.
                val mainScope = CoroutineScope(Dispatchers.Main)
                GlobalScope.launch {
                    MyChannelsVideoCall(playerManager.stateMachine)
                        .execute(source)
                        .collect { media ->
                            mainScope.launch {
                                // Every emitted state, including ones that are neither Ready nor
                                // Error, replaces src before the checks below.
                                playerManager.src = media
                                if (media.fetchState is NetworkState.Ready) {
                                    mcMaybePlay(playerListener)
                                }
                                (media.fetchState as? NetworkState.Error)?.run {
                                    // Reports the failure through the state machine; no listener
                                    // callback is made for errors.
                                    mcOnError(this)
                                }
                            }
                        }
                }
            }

            is NetworkState.Error -> {
                // A source that already failed is reported immediately without refetching.
                mcOnError(fetchState)
            }
        }
    }

    /**
     * Acts only when src is a MyChannelsMediaSource whose extra carries productionInfo. In
     * fullscreen it calls play() and skips options handling; otherwise it applies
     * productionInfo.options, not the source's own playbackOptions. Both paths end with the
     * listener callbacks.
     */
    private fun mcMaybePlay(playerListener: SourceResolverCallback?) {
        (playerManager.src as? MyChannelsMediaSource)?.run {
            extra?.productionInfo?.let { productionInfo ->
                if (playerManager.uiState.isFullscreen) {
                    playerManager.play()
                } else {
                    (playerManager.src as? MyChannelsMediaSource)?.run {
                        handlePlaybackOptions(this, productionInfo.options)
                    }
                }
                onMediaSourceResolved(playerManager.src, playerListener)
            }
        }
    }

    /**
     * networkError true gives AmaliaVideoNetworkException, anything else AmaliaVideoApiException.
     */
    private fun mcOnError(state: NetworkState.Error) {
        playerManager.stateMachine.onException(
            when {
                state.networkError -> {
                    AmaliaVideoNetworkException()
                }
                else -> {
                    AmaliaVideoApiException()
                }
            }
        )
    }

    private fun setMcPodcastMediaSource(source: MyChannelsPodcastMediaSource, playerListener: SourceResolverCallback?) {
        // As in the other setters, src is assigned before the state check. podcastMaybePlay
        // reads playerManager.src, not the source argument.
        playerManager.src = source
        when (val fetchState = source.fetchState) {
            is NetworkState.Ready, is NetworkState.Fetching -> {
                // The original source is passed only for its playbackOptions; podcast data is
                // taken from src.
                podcastMaybePlay(source, playerListener)
            }

            is NetworkState.Idle -> {
                val mainScope = CoroutineScope(Dispatchers.Main)
                GlobalScope.launch {
                    MyChannelsPodcastCall(playerManager.stateMachine)
                        .execute(source)
                        .collect { mediaSource ->
                            mainScope.launch {
                                playerManager.src = mediaSource
                                if (mediaSource.fetchState is NetworkState.Ready) {
                                    // Passes the caller's source, not the emitted mediaSource, so
                                    // options come from the first object while
                                    // extra.podcastEpisode comes from the newly fetched one.
                                    podcastMaybePlay(source, playerListener)
                                }
                                (mediaSource.fetchState as? NetworkState.Error)?.run {
                                    podcastOnError(this)
                                }
                            }
                        }
                }
            }

            is NetworkState.Error -> {
                podcastOnError(fetchState)
            }
        }
    }

    /**
     * Requires src to be a MyChannelsPodcastMediaSource with extra.podcastEpisode set; without an
     * episode neither options nor callbacks are applied.
     */
    private fun podcastMaybePlay(source: MyChannelsPodcastMediaSource, playerListener: SourceResolverCallback?) {
        (playerManager.src as? MyChannelsPodcastMediaSource)?.run {
            extra?.podcastEpisode?.run {
                // The !! runs inside the block entered only after src was cast successfully.
                handlePlaybackOptions(playerManager.src!!, source.playbackOptions)
                onMediaSourceResolved(playerManager.src, playerListener)
            }
        }
    }

    /**
     * Same network-versus-API split as mcOnError, but with the audio exception types.
     */
    private fun podcastOnError(state: NetworkState.Error) {
        playerManager.stateMachine.onException(
            when {
                state.networkError -> {
                    AmaliaAudioNetworkException()
                }
                else -> {
                    AmaliaAudioApiException()
                }
            }
        )
    }

    private fun setOmnyMediaSource(omnyMediaSource: OmnyMediaSource, playerListener: SourceResolverCallback?) {
        playerManager.src = omnyMediaSource
        when (val fetchState = omnyMediaSource.fetchState) {
            is NetworkState.Ready, is NetworkState.Fetching -> {
                // As with podcasts, the argument supplies options and src supplies the clip.
                omnyMaybePlay(omnyMediaSource, playerListener)
            }

            is NetworkState.Idle -> {
                val mainScope = CoroutineScope(Dispatchers.Main)
                GlobalScope.launch {
                    OmnyStudioClipCall(playerManager.stateMachine)
                        .execute(omnyMediaSource)
                        .collect { source ->
                            mainScope.launch {
                                playerManager.src = source
                                if (source.fetchState is NetworkState.Ready) {
                                    // Uses the original omnyMediaSource for options, while
                                    // extra.clip is checked on the emitted source now held in src.
                                    omnyMaybePlay(omnyMediaSource, playerListener)
                                }
                                (source.fetchState as? NetworkState.Error)?.run {
                                    omnyOnError(this)
                                }
                            }
                        }
                }
            }

            is NetworkState.Error -> {
                omnyOnError(fetchState)
            }
        }
    }

    /**
     * Nothing happens until src is an OmnyMediaSource with extra.clip set.
     */
    private fun omnyMaybePlay(mediaSource: OmnyMediaSource, playerListener: SourceResolverCallback?) {
        (playerManager.src as? OmnyMediaSource)?.run {
            extra?.clip?.run {
                handlePlaybackOptions(playerManager.src!!, mediaSource.playbackOptions)
                onMediaSourceResolved(playerManager.src, playerListener)
            }
        }
    }

    /**
     * Omny clips are reported with audio exceptions, matching podcastOnError.
     */
    private fun omnyOnError(state: NetworkState.Error) {
        playerManager.stateMachine.onException(
            when {
                state.networkError -> {
                    AmaliaAudioNetworkException()
                }
                else -> {
                    AmaliaAudioApiException()
                }
            }
        )
    }

    /**
     * Resolves in one synchronous pass with no fetch state to check.
     */
    private fun setProductionMediaSource(source: ProductionMediaSource, callback: SourceResolverCallback?) {
        playerManager.src = source
        handlePlaybackOptions(source, playerManager.src?.playbackOptions)
        onMediaSourceResolved(playerManager.src, callback)
    }

    /**
     * Identical in flow to setProductionMediaSource; only the accepted type differs.
     */
    private fun setUrlMediaSource(source: UrlMediaSource, callback: SourceResolverCallback?) {
        playerManager.src = source
        handlePlaybackOptions(source, playerManager.src?.playbackOptions)
        onMediaSourceResolved(playerManager.src, callback)
    }

    /**
     * Sets a [MediaSource].
     *
     * @param source The source to be set.
     * @param playerListener A callback that will be triggered when the source successfully sets.
     */
    fun setSource(source: MediaSource, playerListener: SourceResolverCallback? = null) {
        // The first matching branch wins and there is no else, so a MediaSource of any other type
        // is ignored without assigning src or calling the listener.
        when (source) {
            is MyChannelsMediaSource -> {
                setMcMediaSource(source, playerListener)
            }

            is UrlMediaSource -> {
                setUrlMediaSource(source, playerListener)
            }

            is ProductionMediaSource -> {
                setProductionMediaSource(source, playerListener)
            }

            is AdMediaSource -> {
                setAdMediaSource(source, playerListener)
            }

            is OmnyMediaSource -> {
                setOmnyMediaSource(source, playerListener)
            }

            is MyChannelsPodcastMediaSource -> {
                setMcPodcastMediaSource(source, playerListener)
            }
        }
    }
}
