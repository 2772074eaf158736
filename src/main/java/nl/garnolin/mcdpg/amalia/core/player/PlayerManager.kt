package nl.garnolin.mcdpg.amalia.core.player

import android.view.TextureView

import kotlin.math.min

import nl.garnolin.mcdpg.amalia.ads.AdPlayerManager
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AdMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import nl.garnolin.mcdpg.amalia.core.player.exo.AmaliaPlayer
import nl.garnolin.mcdpg.amalia.core.player.playbackoptions.PlaybackOptionsHandler
import nl.garnolin.mcdpg.amalia.core.player.preparer.SourceResolver
import nl.garnolin.mcdpg.amalia.core.player.preparer.SourceResolverCallback
import nl.garnolin.mcdpg.amalia.core.player.session.PlayerManagerSessionService
import nl.garnolin.mcdpg.amalia.core.player.stack.StackIndex
import nl.garnolin.mcdpg.amalia.core.player.stack.TextureViewStackManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState

@Suppress("TooManyFunctions")
class PlayerManager(override val key: String) : IPlayerManager {

    private val VOLUME_OFF = 0F
    private val VOLUME_ON = 1F

    /**
     * The ExoPlayer instance that this proxy is wrapping.
     */
    override var player: AmaliaPlayer? = null

    /**
     * This stores whether or not this player is officially released.
     * It is set by [internalRelease], in contrast to [isFresh], which also checks if a player has been created.
     */
    var released = false
        private set

    /**
     * The [MediaSource] this proxy is displaying.
     */
    var src: MediaSource? = null
        set(value) {
            field = value
            // Every assignment, null included, is forwarded to the state machine.
            stateMachine.updateSource(key, value)
        }

    /**
     * Volume that should be applied to the player when it is created.
     */
    private var pendingVolume: Float = VOLUME_ON

    /**
     * Time this proxy was last used. -1 when the proxy has just been created.
     */
    var timeLastUsed: Long = -1L
        set(value) {
            field = value
            // The pool is told about every new usage time.
            PlayerManagerPool.updateTimeLastUsed(value)
        }

    /**
     * This stores transient data that informs us of what we should do when [release] is called.
     */
    var scenario: PlayerManagerPool.Scenario = PlayerManagerPool.Scenario.CREATE_NEW_PLAYER

    val adPlayerManager = AdPlayerManager(this)

    internal val playbackOptionsHandler =
        PlaybackOptionsHandler(this)

    internal val sourcePreperationHandler =
        SourceResolver(this)

    val stateMachine = StateMachine(this)

    val textureViewStackManager =
        TextureViewStackManager(this)

    override val adState: AdState
        get() = stateMachine.getAdState()

    /**
     * For example, a buffered progress of 0.5 over a length of 120000 gives 60000.
     */
    override val bufferedPosition: Long
        get() = (bufferedProgress * length).toLong()

    override val bufferedProgress: Float
        get() = player?.bufferedProgress ?: 0f

    override val contentState: ContentState
        get() = stateMachine.state

    override val length: Long
        get() = player?.length ?: 0L

    override val position: Long
        get() = player?.position ?: 0L

    override val previousState: ContentState
        get() = stateMachine.previousState

    override val uiState: UIState
        get() = contentState.ui

    override val volume: Float
        get() {
            // Full volume is reported while no player exists.
            return player?.getVolume() ?: VOLUME_ON
        }

    private val isContentAvailable: Boolean
        get() {
            // Ad sources are not content, so playContent and pauseContent do nothing for them.
            return src !is AdMediaSource
        }

    private val isFresh: Boolean
        get() {
            return contentState is ContentState.Idle ||
                contentState is ContentState.Error ||
                player == null ||
                released
        }

    private fun startSessionService() {
        // Only start the service when background playback is enabled
        src?.controlOptions?.let { controls ->
            if (controls.backgroundPlayback) {
                PlayerManagerSessionService.start(
                    AmaliaSdk.context,
                    key
                )
            }
        }
    }

    private fun verifyValidPlayerManager(): Boolean {
        // Listeners are only touched while the manager is not released and has a non-empty key.
        return !released && key.isNotEmpty()
    }

    override fun addStateListener(listener: StateMachine.StateListener) {
        if (verifyValidPlayerManager()) {
            stateMachine.addStateListener(listener)
        }

        // A player manager without a key is released
        if (key.isEmpty()) PlayerManagerPool.release(this)
    }

    fun forward(offset: Long) {
        // Forward seeks stop one second before the end. For example, with length 60000, position
        // 59500 and offset 10000, the target is min(59000, 69500) = 59000.
        val target = min(length - 1000, position + offset)
        seek(target)
    }

    /**
     * Stops and releases the player, the ads and the source of this proxy.
     */
    fun internalRelease() {
        // Ads and playback are stopped and the state reset before the released flag is set and the
        // player is dropped.
        adPlayerManager.stop()

        player?.stopPlayback()
        stateMachine.reset()

        released = true

        player?.release()
        player = null
        adPlayerManager.release()
        // This assignment runs the setter, so the state machine receives a null source before it
        // is released.
        src = null

        stateMachine.release()
    }

    /**
     *  Notify the proxy that the application has entered the background
     */
    fun onAppEnteredBackground() {
        stateMachine.onAppEnteredBackground()
        adPlayerManager.onAppEnteredBackground()
    }

    /**
     *  Notify the proxy that the application has entered the foreground
     */
    fun onAppEnteredForeground() {
        stateMachine.onAppEnteredForeground()
        adPlayerManager.onAppEnteredForeground()
    }

    /**
     * Pause media content.
     */
    override fun pause() {
        // Pausing always goes through the ad manager.
        pauseAdOrContent()
    }

    fun pauseAdOrContent() {
        adPlayerManager.pause()
    }

    fun pauseContent() {
        if (isContentAvailable) {
            player?.setPlaybackState(false)
        }
    }

    /**
     * Plays a proxy.
     *
     * Retries when the content is in an error state, otherwise plays the ad or the content.
     * Other proxies are stopped afterwards.
     */
    override fun play() {
        // An error state always goes through retry(). Otherwise the ad manager decides whether an
        // ad or content plays, unless no ad is available.
        if (contentState is ContentState.Error) {
            retry()
        } else if (!adPlayerManager.adUnavailable) {
            playAdOrContent()
        } else {
            playContent()
        }
        // Other proxies in the pool are stopped, whichever branch ran.
        PlayerManagerPool.stopOthers(this)
    }

    fun playAdOrContent() {
        adPlayerManager.maybePlay()
    }

    fun playContent() {
        if (isContentAvailable) {
            timeLastUsed = System.currentTimeMillis()

            // A full start is needed when idle, in error, without a player, or released. Otherwise
            // the existing player is resumed.
            if (isFresh) {
                // Start, because the player should be created from scratch.
                start()
            } else {
                // Resume, because the player already initialised.
                released = false
                player?.setPlaybackState(true)
            }
        }
    }

    /**
     * Release the proxy instance and release any player resources associated with it.
     */
    override fun release() {
        PlayerManagerPool.release(this)
    }

    /**
     * Unregister a previously registered status listener from this proxy.
     *
     * @param listener
     * @see [PlayerManager.addStateListener]
     */
    override fun removeStateListener(listener: StateMachine.StateListener) {
        if (verifyValidPlayerManager()) {
            stateMachine.removeStateListener(listener)
        }

        // A player manager without a key is released
        if (key.isEmpty()) PlayerManagerPool.release(this)
    }

    /**
     * Retry playback.
     *
     * Discards the current ExoPlayer, and sets the original [MediaSource] again.
     */
    fun retry() {
        // The error is cleared and the player is discarded, so setting the source again builds a
        // new player.
        stateMachine.stateReducer.clearError()

        // Release the player instance and create it again
        player?.release()
        player = null

        src?.let { source ->
            when (source) {
                is MyChannelsMediaSource -> {
                    // MyChannels sources are reset before being set again. Other source types are
                    // left without a new source.
                    source.reset()
                    setSource(source)
                }
                is UrlMediaSource -> {
                    setSource(source)
                }
                else -> { }
            }
        }
    }

    fun rewind(offset: Long) {
        // Rewind is clamped at the start. For example, position 3000 with offset 10000 seeks to 0.
        seek(maxOf(0L, position - offset))
    }

    /**
     * Jump to a different position in a media stream.
     *
     * @param positionMs The new position in milliseconds.
     */
    override fun seek(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    fun setAdTag(ad: Ad?) {
        adPlayerManager.ad = ad
    }

    /**
     * Notifies the controller whether the view is in fullscreen.
     *
     * @param isFullscreen true if the view is in fullscreen
     */
    override fun setFullscreen(isFullscreen: Boolean) {
        stateMachine.updateFullscreen(isFullscreen)
    }

    /**
     * Sets the muted state for this proxy.
     * @param value
     */
    override fun setMuted(value: Boolean) {
        val targetValue = if (value) VOLUME_OFF else VOLUME_ON
        setVolume(targetValue)
    }

    /**
     * Notifies the controller whether the view is in picture-in-picture mode.
     *
     * @param isPip true if the view is in picture-in-picture mode
     */
    override fun setPip(isPip: Boolean) {
        stateMachine.updatePip(isPip)
    }

    /**
     * To set source of current player manager.
     */
    override fun setSource(source: MediaSource, callback: SourceResolverCallback?) {
        sourcePreperationHandler.setSource(source, callback)
    }

    /**
     * Sets the volume to any given value.
     * @param value A float between 0 and 1
     */
    override fun setVolume(value: Float, fireStateUpdate: Boolean) {
        // NaN and infinite values are ignored without changing any volume.
        if (!value.isFinite() || value.isNaN()) return

        // Without a state update, the value reaches the current players but is not remembered, so
        // a player built later by start() uses the last recorded volume.
        if (fireStateUpdate) {
            stateMachine.updateVolume(value)
            pendingVolume = value
        }

        player?.setVolume(value)
        adPlayerManager.setVolume(value)
    }

    /**
     * Internal start method.
     *
     * Reinitialises a proxy instance's ExoPlayer to a fresh state.
     * The previous ExoPlayer instance is released and replaced.
     */
    fun start() {
        released = false

        // The previous player is released before it is replaced.
        player?.release()
        player = AmaliaPlayer(this)

        // Rebinding happens after the new player exists, so stacked texture views attach to it.
        textureViewStackManager.rebind()

        startSessionService()

        // The state machine gets the new player before it is told that content is being prepared.
        stateMachine.amaliaPlayer = player
        stateMachine.onPrepareContent(src)

        player?.prepare(src)
        // A fresh player always starts at the last volume recorded with a state update.
        player?.setVolume(pendingVolume)
    }

    /**
     * Used for identifying proxies in log messages.
     */
    override fun toString(): String =
        "PlayerManager(key: '$key' isRelease: $released player: $player hash: ${System.identityHashCode(this)})"

    /**
     * This method will either call play or pause.
     */
    override fun toggle() {
        when {
            contentState.isPlaying -> pause()
            else -> play()
        }
    }

    fun updateTextureView(stackIndex: StackIndex, textureView: TextureView?) {
        // A null texture view is ignored, so the stack is never cleared through this call.
        if (textureView == null) return
        textureViewStackManager.addToStack(stackIndex, textureView)
    }

    companion object {}
}
