/*
 * Wraps the inherited exoPlayerEngine and turns play, pause, stop, seek, volume and mute requests
 * into engine calls. Construction builds the media source factory and registers this object as the
 * engine's listener. The nullable muted field is shared state: the mute setters write it, and
 * setPlaybackState reads it to decide whether to request audio focus. Audio focus is requested
 * only while sound is audible.
 */
package nl.garnolin.mcdpg.amalia.core.player.exo

import android.content.Context
import android.view.TextureView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.hls.SampleQueueMappingException
import nl.garnolin.mcdpg.amalia.core.ext.toPlayerError

/*
 * Video player backed by an ExoPlayer engine.
 */
@Suppress("unused")
public open class ExoPlayerWrapper(context: Context) : BaseExoPlayerWrapper(context), Player.Listener {
  private var muted: Boolean? = null
  public var exoMediaSourceFactory: ExoMediaSourceFactory

  public var onReleaseListener: OnReleaseListener? = null
  public var textureView: TextureView? = null
    set(value) {
      field = value
      if (value != null) {
        exoPlayerEngine.setVideoTextureView(field)
      }
    }
  public open var audioAttributes: AudioAttributes = AudioAttributes.Builder()
    .setUsage(C.USAGE_MEDIA)
    .setContentType(C.CONTENT_TYPE_MOVIE)
    .build()
  public var autoPlay: Boolean = false
    public set
  public var chunklessPreperation: Boolean = true
    public set

  init {
    exoMediaSourceFactory = ExoMediaSourceFactory.create(context)
    initPlayer()
  }

  private fun initPlayer() {
    exoPlayerEngine.addListener(this)
    exoPlayerEngine.addListener(this)
  }

  public open fun getVolume(): Float = exoPlayerEngine.volume

  public open fun isMuted(): Boolean? = muted

  /**
   * An HLS sample-queue mapping failure goes to retryInSafeMode; any other error is converted with
   * toPlayerError.
   */
  override fun onPlayerError(error: PlaybackException) {
    if (error is ExoPlaybackException &&
      error.type == ExoPlaybackException.TYPE_SOURCE &&
      error.sourceException is SampleQueueMappingException
    ) {
      retryInSafeMode()
    } else {
      error.toPlayerError()
    }
  }

  public open fun retryInSafeMode() {
    // just for polymorphism
  }

  /**
   * The engine is released before the listener runs, so the listener receives an already released
   * wrapper.
   */
  public open fun release() {
    exoPlayerEngine.release()
    onReleaseListener?.onRelease(this)
  }

  public open fun seekTo(position: Long): Unit = exoPlayerEngine.seekTo(position)

  public open fun setPlaybackState(play: Boolean) {
    if (play) {
      val playbackState = exoPlayerEngine.playbackState
      // An idle or ended player is rewound to 0, so playing after the end restarts from the
      // beginning.
      if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
        exoPlayerEngine.seekTo(0)
      }
      // When muted was never set, the audio attributes are left as they are.
      isMuted()?.let { isMuted ->
        exoPlayerEngine.setAudioAttributes(audioAttributes, !isMuted)
      }
      exoPlayerEngine.setPlayWhenReady(true)
    } else {
      exoPlayerEngine.setPlayWhenReady(false)
    }
  }

  public open fun setVolume(f: Float) {
    // The second argument turns audio focus handling on or off: 0f passes false, and 0.5f passes
    // true.
    exoPlayerEngine.setAudioAttributes(audioAttributes, !(f == 0.0f))
    exoPlayerEngine.setVolume(f)
  }

  public open fun stopPlayback() {
    setPlaybackState(false)
    exoPlayerEngine.stop()
  }

  /**
   * Only records the value and makes no engine call. A null value makes setPlaybackState skip the
   * audio attributes.
   */
  public open fun setMuted(muted: Boolean?) {
    this.muted = muted
  }

  public open fun setMuted(muted: Boolean) {
    exoPlayerEngine.setAudioAttributes(audioAttributes, !muted)
    // The cast selects the nullable overload, which avoids recursion. The next line then resets
    // any earlier setVolume level to 0 or 1.
    this.setMuted(muted as Boolean?)
    exoPlayerEngine.setVolume(if (muted) 0f else 1f)
  }

  public interface OnReleaseListener {
    public fun onRelease(exoPlayerWrapper: ExoPlayerWrapper)
  }
}
