// Stand-in for ExoPlayer's media2 extension (extension-media2 isn't served): a media2 SessionPlayer
// that drives an ExoPlayer Player. Commands run on the player's application looper; the getters
// answer from the state last seen there, so media2's threads never touch the player.
package com.google.android.exoplayer2.ext.media2

import android.os.Handler
import androidx.concurrent.futures.ResolvableFuture
import androidx.media.AudioAttributesCompat
import androidx.media2.common.MediaItem
import androidx.media2.common.MediaMetadata
import androidx.media2.common.SessionPlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.common.util.concurrent.ListenableFuture

class SessionPlayerConnector(
    private val player: Player,
    private val mediaItemConverter: MediaItemConverter = DefaultMediaItemConverter(),
) : SessionPlayer() {

    private val handler = Handler(player.applicationLooper)

    @Volatile private var playerState = PLAYER_STATE_IDLE
    @Volatile private var bufferingState = BUFFERING_STATE_UNKNOWN
    @Volatile private var position = 0L
    @Volatile private var duration = UNKNOWN_TIME
    @Volatile private var bufferedPosition = UNKNOWN_TIME
    @Volatile private var speed = 1f
    @Volatile private var repeatMode = REPEAT_MODE_NONE
    @Volatile private var shuffleMode = SHUFFLE_MODE_NONE
    @Volatile private var currentItem: MediaItem? = null
    @Volatile private var playlistMetadata: MediaMetadata? = null

    private val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            val oldState = playerState
            val oldBuffering = bufferingState
            update()
            if (oldState != playerState) notifyCallbacks { it.onPlayerStateChanged(this@SessionPlayerConnector, playerState) }
            if (oldBuffering != bufferingState) {
                notifyCallbacks { it.onBufferingStateChanged(this@SessionPlayerConnector, currentItem, bufferingState) }
            }
        }
    }

    init {
        handler.post {
            player.addListener(listener)
            update()
        }
    }

    private fun update() {
        playerState = when {
            player.playerError != null -> PLAYER_STATE_ERROR
            player.playbackState == Player.STATE_IDLE -> PLAYER_STATE_IDLE
            player.playWhenReady && player.playbackState != Player.STATE_ENDED -> PLAYER_STATE_PLAYING
            else -> PLAYER_STATE_PAUSED
        }
        bufferingState = when (player.playbackState) {
            Player.STATE_BUFFERING -> BUFFERING_STATE_BUFFERING_AND_STARVED
            Player.STATE_READY, Player.STATE_ENDED -> BUFFERING_STATE_COMPLETE
            else -> BUFFERING_STATE_UNKNOWN
        }
        position = player.currentPosition
        duration = player.duration.takeIf { it != C.TIME_UNSET } ?: UNKNOWN_TIME
        bufferedPosition = player.bufferedPosition
        speed = player.playbackParameters.speed
        repeatMode = player.repeatMode
        shuffleMode = if (player.shuffleModeEnabled) SHUFFLE_MODE_ALL else SHUFFLE_MODE_NONE
        currentItem = player.currentMediaItem?.let { mediaItemConverter.convertToMedia2MediaItem(it) }
    }

    private fun notifyCallbacks(call: (PlayerCallback) -> Unit) {
        callbacks.forEach { pair -> pair.second?.execute { pair.first?.let(call) } }
    }

    private fun run(command: Player.() -> Unit): ListenableFuture<PlayerResult> {
        val future = ResolvableFuture.create<PlayerResult>()
        handler.post {
            player.command()
            update()
            future.set(PlayerResult(PlayerResult.RESULT_SUCCESS, currentItem))
        }
        return future
    }

    private fun unsupported(): ListenableFuture<PlayerResult> =
        ResolvableFuture.create<PlayerResult>().apply { set(PlayerResult(PlayerResult.RESULT_ERROR_NOT_SUPPORTED, null)) }

    override fun play() = run { play() }
    override fun pause() = run { pause() }
    override fun prepare() = run { prepare() }
    override fun seekTo(position: Long) = run { seekTo(position) }
    override fun setPlaybackSpeed(playbackSpeed: Float) = run { setPlaybackSpeed(playbackSpeed) }
    override fun setAudioAttributes(attributes: AudioAttributesCompat) = unsupported()
    override fun getPlayerState() = playerState
    override fun getCurrentPosition() = position
    override fun getDuration() = duration
    override fun getBufferedPosition() = bufferedPosition
    override fun getBufferingState() = bufferingState
    override fun getPlaybackSpeed() = speed
    override fun setPlaylist(list: MutableList<MediaItem>, metadata: MediaMetadata?) =
        run { setMediaItems(list.map { mediaItemConverter.convertToExoPlayerMediaItem(it) }) }
    override fun getAudioAttributes(): AudioAttributesCompat? = null
    override fun setMediaItem(item: MediaItem) = run { setMediaItem(mediaItemConverter.convertToExoPlayerMediaItem(item)) }
    override fun addPlaylistItem(index: Int, item: MediaItem) =
        run { addMediaItem(index, mediaItemConverter.convertToExoPlayerMediaItem(item)) }
    override fun removePlaylistItem(index: Int) = run { removeMediaItem(index) }
    override fun replacePlaylistItem(index: Int, item: MediaItem) = run {
        addMediaItem(index + 1, mediaItemConverter.convertToExoPlayerMediaItem(item))
        removeMediaItem(index)
    }
    override fun skipToPreviousPlaylistItem() = run { seekToPreviousMediaItem() }
    override fun skipToNextPlaylistItem() = run { seekToNextMediaItem() }
    override fun skipToPlaylistItem(index: Int) = run { seekToDefaultPosition(index) }
    override fun updatePlaylistMetadata(metadata: MediaMetadata?) = run { this@SessionPlayerConnector.playlistMetadata = metadata }
    override fun setRepeatMode(repeatMode: Int) = run { setRepeatMode(repeatMode) }
    override fun setShuffleMode(shuffleMode: Int) = run { shuffleModeEnabled = shuffleMode != SHUFFLE_MODE_NONE }
    override fun getPlaylist(): List<MediaItem>? = currentItem?.let { listOf(it) }
    override fun getPlaylistMetadata() = playlistMetadata
    override fun getRepeatMode() = repeatMode
    override fun getShuffleMode() = shuffleMode
    override fun getCurrentMediaItem() = currentItem
    override fun getCurrentMediaItemIndex() = if (currentItem == null) INVALID_ITEM_INDEX else 0
    override fun getPreviousMediaItemIndex() = INVALID_ITEM_INDEX
    override fun getNextMediaItemIndex() = INVALID_ITEM_INDEX

    override fun close() {
        super.close()
        handler.post { player.removeListener(listener) }
    }
}
