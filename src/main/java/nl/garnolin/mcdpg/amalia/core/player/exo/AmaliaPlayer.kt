/*
 * Turns an SDK MediaSource into ExoPlayer playback and routes every failure to
 * playerManager.stateMachine.onException. prepare stores the source, whose setter derives the
 * autoplay, mute and chunkless flags, then sets the audio content type and dispatches on the
 * concrete source type. Each branch resolves a URI from a podcast episode, an Omny clip, a
 * production stream or a raw URL, and hands it to exoMediaSourceFactory. When the factory reports
 * success, prepareExoPlayerSource prepares the engine, restores any saved position and starts
 * playback. The stored source is shared state: error wrapping, seek behaviour and safe-mode retry
 * all read it later.
 */
package nl.garnolin.mcdpg.amalia.core.player.exo

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource as ExoMediaSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaAudioExoException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaAudioInvalidUrlSourceException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaAudioNoStreamsException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInvalidSourceException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaVideoExoException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaVideoInvalidUrlSourceException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaVideoNoStreamsException
import nl.garnolin.mcdpg.amalia.core.ext.toUri
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsPodcastMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.OmnyMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.productionInfo
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isAudio
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.model.NetworkState

open class AmaliaPlayer(val playerManager: PlayerManager) : ExoPlayerWrapper(AmaliaSdk.context) {

    /**
     * Every assignment, including a null one, resets the derived flags. A null source gives
     * autoPlay false, mute false and chunkless true, so no flags carry over from the previous
     * source.
     */
    var source: MediaSource? = null
        set(value) {
            field = value

            this.autoPlay = value?.playbackOptions?.autoPlay ?: false
            this.setMuted((value?.playbackOptions?.autoMute ?: false) as Boolean?)
            this.chunklessPreperation = value?.chunkless ?: true
        }

    private fun prepareExoPlayerSource(exoSource: ExoMediaSource, mediaSource: MediaSource) {
        // In ExoPlayer's prepare(source, resetPosition, resetState), this call resets the position
        // but keeps the player state, so the seek below applies to the new source.
        this.exoPlayerEngine.prepare(exoSource, true, false)

        // The saved position is restored only for non-live sources whose persistentPosition is
        // true. It is read with a blocking call on the current thread, and a value of 0 or less
        // means no seek.
        if (!mediaSource.isLive && mediaSource.playbackOptions.persistentPosition == true) {
            val savedProgress = playerManager.stateMachine.peristentProgressStore.getSavedProgressBlocking()

            if (savedProgress > 0) {
                seekTo(savedProgress)
            }
        }

        // Playback starts whatever autoPlay says, because playWhenReady is set to true
        // unconditionally.
        this.play()
    }

    private fun prepareMcMediaSource(mediaSource: MyChannelsMediaSource) {
        // Only a Ready fetch state continues. Any other state, or a Ready source without
        // productionInfo, returns quietly with nothing prepared and no exception reported.
        when (mediaSource.fetchState) {
            is NetworkState.Ready -> {
                mediaSource.extra?.productionInfo?.let { productionInfo ->
                    prepareFromProductionInfo(mediaSource, productionInfo)
                }
            }
            else -> {}
        }
    }

    private fun prepareMyChannelsPodcastEpisode(mediaSource: MyChannelsPodcastMediaSource) {
        val myChannelsPodcastEpisode = mediaSource.extra?.podcastEpisode

        // A missing episode is reported as an audio no-streams exception and ends preparation.
        if (myChannelsPodcastEpisode == null) {
            playerManager.stateMachine.onException(AmaliaAudioNoStreamsException())
            return
        }

        val uri = myChannelsPodcastEpisode.audioUrl.toUri()

        if (uri == null) {
            playerManager.stateMachine.onException(AmaliaAudioInvalidUrlSourceException())
        } else {
            // Building is callback based: a loaded source goes on to prepareExoPlayerSource, and a
            // factory failure goes straight to the state machine. The Omny, production and URL
            // paths use the same pattern.
            exoMediaSourceFactory.buildMediaSource(
                mediaSource,
                uri,
                onMediaSourceLoaded = {
                    prepareExoPlayerSource(it, mediaSource)
                },
                onException = {
                    playerManager.stateMachine.onException(it)
                }
            )
        }
    }

    private fun prepareOmnyClipMediaSource(mediaSource: OmnyMediaSource) {
        val omnyClip = mediaSource.extra?.clip

        if (omnyClip == null) {
            playerManager.stateMachine.onException(AmaliaAudioNoStreamsException())
            return
        }

        val uri = omnyClip.audioUrl.toUri()

        if (uri == null) {
            playerManager.stateMachine.onException(AmaliaAudioInvalidUrlSourceException())
        } else {
            exoMediaSourceFactory.buildMediaSource(
                mediaSource,
                uri,
                onMediaSourceLoaded = {
                    prepareExoPlayerSource(it, mediaSource)
                },
                onException = {
                    playerManager.stateMachine.onException(it)
                }
            )
        }
    }

    private fun prepareProductionMediaSource(mediaSource: ProductionMediaSource) {
        val productionInfo = mediaSource.productionInfo

        // A production source without production info counts as an invalid source.
        if (productionInfo == null) {
            playerManager.stateMachine.onException(AmaliaInvalidSourceException())
        } else {
            prepareFromProductionInfo(mediaSource, productionInfo)
        }
    }

    /**
     * This method is shared by the MyChannels and production paths. It reports the video variants
     * of the no-streams and invalid-URL exceptions for either path.
     */
    private fun prepareFromProductionInfo(
        mediaSource: MediaSource,
        productionInfo: ProductionInfo
    ) {
        val pickedStream = StreamPicker(productionInfo.streams).pick()

        if (pickedStream == null) {
            playerManager.stateMachine.onException(AmaliaVideoNoStreamsException())
            return
        }

        val uri = pickedStream.url.toUri()

        if (uri == null) {
            playerManager.stateMachine.onException(AmaliaVideoInvalidUrlSourceException())
        } else {
            exoMediaSourceFactory.buildMediaSource(
                mediaSource,
                uri,
                onMediaSourceLoaded = {
                    prepareExoPlayerSource(it, mediaSource)
                },
                onException = {
                    playerManager.stateMachine.onException(it)
                }
            )
        }
    }

    private fun prepareUrlMediaSource(mediaSource: UrlMediaSource) {
        // An empty contentUri returns without preparing anything and without reporting an
        // exception.
        if (mediaSource.contentUri.isEmpty()) return

        val uri = mediaSource.contentUri.toUri()

        if (uri == null) {
            playerManager.stateMachine.onException(AmaliaVideoInvalidUrlSourceException())
        } else {
            exoMediaSourceFactory.buildMediaSource(
                mediaSource,
                uri,
                onMediaSourceLoaded = {
                    prepareExoPlayerSource(it, mediaSource)
                },
                onException = {
                    playerManager.stateMachine.onException(it)
                }
            )
        }
    }

    /**
     * Each call builds fresh attributes with a fixed usage and the given content type, replacing
     * whatever was set before.
     */
    private fun setContentType(type: Int) {
        val attributes = AudioAttributes.Builder()
            .setUsage(1)
            .setContentType(type)
            .build()

        audioAttributes = attributes
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)

        // A null source is not audio, so errors with no source are wrapped as video exceptions.
        if (source?.isAudio == true) {
            playerManager.stateMachine.onException(AmaliaAudioExoException(error))
        } else {
            playerManager.stateMachine.onException(AmaliaVideoExoException(error))
        }
    }

    fun pause() {
        exoPlayerEngine.setPlayWhenReady(false)
    }

    fun play() {
        exoPlayerEngine.setPlayWhenReady(true)
    }

    /**
     * Assigning first means the flags derived by the setter are in place before any preparation.
     * Passing null clears the source and prepares nothing.
     */
    fun prepare(mediaSource: MediaSource?) {
        this.source = mediaSource

        if (mediaSource != null) {
            // Source types that are neither audio nor video keep the content type from the
            // previous prepare.
            when (mediaSource) {
                is AudioMediaSource -> setContentType(2)
                is VideoMediaSource -> setContentType(3)
            }

            when (mediaSource) {
                is UrlMediaSource -> {
                    prepareUrlMediaSource(mediaSource)
                }
                is MyChannelsMediaSource -> {
                    prepareMcMediaSource(mediaSource)
                }
                is ProductionMediaSource -> {
                    prepareProductionMediaSource(mediaSource)
                }
                is OmnyMediaSource -> {
                    prepareOmnyClipMediaSource(mediaSource)
                }
                is MyChannelsPodcastMediaSource -> {
                    prepareMyChannelsPodcastEpisode(mediaSource)
                }
                else -> throw AmaliaInvalidSourceException()
            }
        }
    }

    override fun retryInSafeMode() {
        super.retryInSafeMode()

        // chunkless is set to false before prepare, so the source setter then turns
        // chunklessPreperation off for the retry.
        GlobalScope.launch(Dispatchers.Main) {
            source?.let { nonNullSource ->
                nonNullSource.chunkless = false
                prepare(nonNullSource)
            }
        }
    }

    override fun seekTo(position: Long) {
        super.seekTo(position)

        // After any seek, audio sources resume playback, and that includes the restore seek made
        // during preparation.
        if (source is AudioMediaSource) {
            play()
        }
    }
}
