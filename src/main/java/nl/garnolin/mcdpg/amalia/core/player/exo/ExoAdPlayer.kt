/*
 * Bridges the IMA SDK's VideoAdPlayer contract to an ExoPlayer instance. IMA drives playback
 * through loadAd, playAd, pauseAd and stopAd. ExoPlayer reports state changes back through the
 * Player.Listener callbacks, and these are turned into IMA onPlay, onResume, onPause, onEnded and
 * onError notifications to every registered callback in a shared list. While tracking runs, a
 * Timer started by playAd pushes progress every 250 ms by posting to the main thread; stopTracking
 * cancels it. The isReady flag suppresses play/pause events and real progress until the player
 * first reaches the ready state after loadAd.
 */
package nl.garnolin.mcdpg.amalia.core.player.exo


import android.os.Handler
import android.view.TextureView
import android.view.ViewGroup

import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.util.Util

import java.util.Timer
import java.util.TimerTask

import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat


class ExoAdPlayer(val playerManager: PlayerManager) :
    VideoAdPlayer, Player.Listener {
    var currentAd: AdMediaInfo? = null
    var hasPlayed = false
    var isBuffering = false
    /**
     * Bound to the main looper so progress callbacks fired from the Timer thread are delivered on
     * the UI thread.
     */
    private val mainHandler = Handler(AmaliaSdk.context.mainLooper)
    private val exoAudioAttributes = AudioAttributes.Builder()
        .setContentType(3)
        .setUsage(1)
        .build()
    var callbacks = arrayListOf<VideoAdPlayer.VideoAdPlayerCallback>()
    var currentTexture: TextureView? = null
    var timer: Timer? = null
    var isReady = false
    /**
     * These getters re-read on every access, so textureView follows whatever layer the ad renderer
     * holds at that moment.
     */
    private val analyticsListener get() = playerManager.stateMachine.trackingReceiver.adPlayerAnalytics
    private val context get() = AmaliaSdk.context
    private val mediaSource get() = playerManager.src
    private val textureView get() = playerManager.adPlayerManager.adStackManager.adRenderer.adLayer
    /**
     * Audio focus handling is requested only when playbackOptions.autoMute is explicitly false; a
     * null source or null autoMute compares unequal to false and disables it.
     */
    val exo: SimpleExoPlayer = SimpleExoPlayer.Builder(context)
        .setAudioAttributes(exoAudioAttributes, mediaSource?.playbackOptions?.autoMute == false)
        .build()
        .also {
            it.addAnalyticsListener(analyticsListener)
            it.setHandleAudioBecomingNoisy(false)
        }
    /**
     * Events fire only on an actual change: setting true twice in a row calls onPlaying once, and
     * false routes to onPaused.
     */
    var isPlaying = false
        set(value) {
            if (field == value) return
            field = value

            if (value) {
                onPlaying()
                return
            }

            onPaused()
        }

    private fun onEnded() {
        callbacks.forEach { it.onEnded(currentAd) }
    }

    private fun onPaused() {
        if (!isReady) {
            return
        }
        callbacks.forEach { it.onPause(currentAd) }
    }

    private fun onPlaying() {
        if (!isReady) {
            return
        }

        // Captured before the loop so every callback in one pass gets the same event: the first
        // transition after loadAd sends onPlay to all, later ones onResume.
        val resumed = hasPlayed
        callbacks.forEach {
            if (resumed) {
                it.onResume(currentAd)
            } else {
                it.onPlay(currentAd)
                hasPlayed = true
            }
        }
        // Also set after the loop so the flag flips even when no callbacks are registered.
        hasPlayed = true
    }

    private fun startTracking() {
        // Guard keeps a second timer from being started while one is already running.
        if (timer != null) return

        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // If posting throws, the timer is cancelled instead of continuing to fire.
                try {
                    postToMain {
                        callbacks.forEach {
                            currentAd?.run { it.onAdProgress(this, adProgress) }
                        }
                    }
                } catch (e: Exception) {
                    stopTracking()
                }
            }
        }, 250, 250)
    }

    private fun stopTracking() {
        timer?.cancel()
        timer = null
    }

    override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
        callback?.let {
            callbacks.add(it)
        }
    }

    fun bind() {
        // Skips re-attaching when the same view is already bound to the player.
        if (currentTexture != textureView) {
            exo.setVideoTextureView(textureView)
            currentTexture = textureView
        }
        // Deferred with post so the parent has been measured; the texture view is then resized to
        // fill its parent exactly.
        textureView.post {
            val parent = textureView.parent as? ViewGroup

            parent?.let {
                textureView.layoutParams =
                    textureView.layoutParams.apply {
                        height = it.measuredHeight
                        width = it.measuredWidth
                    }
            }
        }
    }

    /**
     * Position and duration come from ExoPlayer in milliseconds once ready; before that IMA is
     * told the time is not ready.
     */
    override fun getAdProgress(): VideoProgressUpdate {
        return if (!isReady) {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        } else {
            VideoProgressUpdate(
                exo.currentPosition,
                exo.duration
            )
        }
    }

    var currentVolume: Float
        get() {
            return exo.volume
        }
        set(value) {
            // Focus handling follows volume: requested at any level above zero, dropped at zero.
            exo.setAudioAttributes(exoAudioAttributes, value > 0f)
            exo.setVolume(value)
        }

    /**
     * Scales the 0–1 float to a percentage, e.g. 0.5f becomes 50.
     */
    override fun getVolume(): Int = (currentVolume * 100).toInt()

    override fun loadAd(currentAd: AdMediaInfo?, adPodInfo: AdPodInfo?) {
        this.currentAd = currentAd
        exo.addListener(this)
        exo.addListener(this)
        exo.setVideoTextureView(textureView)
        if (currentAd != null) {
            // Resetting both flags makes the next ready state report onPlay rather than onResume.
            // A null ad skips preparation entirely.
            hasPlayed = false
            isReady = false
            val dataSourceFactory = com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, "mychannels-ima-ads")
            )
            val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(currentAd.url))
            exo.prepare(mediaSourceFactory, true, true)
            exo.setPlayWhenReady(true)
        }
    }

    var isIdle = true

    var videoFormat = VideoFormat()

    /**
     * isPlaying is updated before the state reducer sees the change, so IMA play/pause callbacks
     * go out first.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        isPlaying = playWhenReady
        playerManager.stateMachine.adStateReducer.onAdPlayerStateChanged(playWhenReady, playbackState)
        // 1 = idle, 2 = buffering, 3 = ready, 4 = ended
        when (playbackState) {
            1 -> {
                isIdle = true
            }
            2 -> {
                isBuffering = true
            }
            3 -> {
                isIdle = false
                isReady = true
                // After leaving buffering the play request is re-asserted when playback was
                // wanted.
                if (isBuffering) {
                    isBuffering = false
                    if (playWhenReady) exo.setPlayWhenReady(true)
                }
            }
            4 -> {
                onEnded()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        callbacks.forEach { it.onError(currentAd) }
    }

    override fun pauseAd(currentAd: AdMediaInfo?) {
        this.currentAd = currentAd
        // While buffering, progress tracking is left running.
        if (!isBuffering) {
            stopTracking()
        }
        exo.setPlayWhenReady(false)
    }

    override fun playAd(currentAd: AdMediaInfo?) {
        isIdle = false
        this.currentAd = currentAd
        // Tracking starts before playback is requested, so progress polling is active from the
        // first frame.
        startTracking()
        exo.setPlayWhenReady(true)
    }

    fun postToMain(runnable: () -> Unit) {
        mainHandler.post { runnable() }
    }

    override fun release() {
        stopTracking()
        exo.release()
    }

    override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
        callback?.let {
            callbacks.remove(it)
        }
    }

    /**
     * Muting sets volume to 0 or 1, and the currentVolume setter then re-applies audio attributes
     * so focus is held only when unmuted; callbacks hear 0 or 100.
     */
    fun setIsMuted(isMuted: Boolean) {
        exo.setVolume(if (isMuted) 0f else 1f)
        currentVolume = exo.volume
        callbacks.forEach { it.onVolumeChanged(currentAd, if (isMuted) 0 else 100) }
    }

    override fun stopAd(adMediaInfo: AdMediaInfo?) {
        stopTracking()
        // Stops without releasing, so a later loadAd can prepare the same player again.
        exo.stop()
    }
}
