package nl.garnolin.mcdpg.amalia.core.player

import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.player.exo.AmaliaPlayer
import nl.garnolin.mcdpg.amalia.core.player.preparer.SourceResolverCallback
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState

/**
 * Time values here (position, length, bufferedPosition) are in milliseconds and volume runs from 0
 * to 1. bufferedProgress is the buffered fraction of the length: 30000 ms buffered of 120000 ms
 * gives 0.25. Kotlin forbids overriding members from redeclaring default arguments, so the
 * defaults below (smooth = true, callback = null) hold for every implementation. previousState
 * keeps the content state that came before contentState, so listeners can compare the two.
 */
interface IPlayerManager {
    /**
     * The holding state for a content state.
     */
    val contentState: ContentState

    /**
     * The holding state for the previous content state.
     */
    val previousState: ContentState

    /**
     * The holding state for a UI state.
     */
    val uiState: UIState

    /**
     * The holding state for an ad state.
     */
    val adState: AdState

    /**
     * A unique key for identifying the content.
     */
    val key: String

    /**
     * The current position in milliseconds.
     */
    val position: Long

    /**
     * The total length of the loaded media in milliseconds.
     */
    val length: Long

    /**
     * The current volume between 0 and 1.
     */
    val volume: Float

    /**
     * The buffered position in milliseconds.
     */
    val bufferedPosition: Long

    /**
     * The buffered position relative to the total length of the loaded media.
     */
    val bufferedProgress: Float

    /**
     * The current set [AmaliaPlayer].
     */
    var player: AmaliaPlayer?

    /**
     * Seeks to a specified position.
     */
    fun seek(seek: Long)

    /**
     * Plays the current content.
     */
    fun play()

    /**
     * Pauses the current content.
     */
    fun pause()

    /**
     * Depending on the current playback state plays or pauses.
     */
    fun toggle()

    /**
     * Releases all held states.
     */
    fun release()

    /**
     * Adds a [StateMachine.StateListener] for listening to available state changes.
     */
    fun addStateListener(listener: StateMachine.StateListener)

    /**
     * Removes a [StateMachine.StateListener] from the current events.
     */
    fun removeStateListener(listener: StateMachine.StateListener)

    /**
     * Sets a new source to the player instance.
     *
     * This source must implement the [MediaSource] class.
     * @param [source] A [MediaSource] class instance that will be loaded into the player instance.
     */
    fun setSource(source: MediaSource, callback: SourceResolverCallback? = null)

    /**
     * Sets the default mute state.
     * @param [mute] true will mute the player.
     */
    fun setMuted(mute: Boolean)

    /**
     * Adjust the volume of the media.
     * @param [volume] The requested volume (0f = muted, 1f = max)
     * @param [smooth] Whether the volume change is applied smoothly.
     */
    fun setVolume(volume: Float, smooth: Boolean = true)

    /**
     * Enables or disables a fullscreen state.
     */
    fun setFullscreen(fullscreen: Boolean)

    /**
     * Enables or disables a picture in picture state.
     */
    fun setPip(pip: Boolean)
}
