/*
 * Keeps PlayerManager instances in a map by key, hands them out through getPlayer and drops them
 * through release(key). The active player is worked out anew on every access as the entry with a
 * non-empty key and the latest timeLastUsed. Single-player calls and getters go to that active
 * player and fall back to Idle states, zero or an empty key when there is none. Bulk pause and
 * stop methods work on all, audio-only or video-only managers, and stopOthers decides which
 * managers to release or pause when one starts.
 */
package nl.garnolin.mcdpg.amalia.core.player

import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.contentype.ContentType
import nl.garnolin.mcdpg.amalia.core.mediasource.types.contentype.Video
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.exo.AmaliaPlayer
import nl.garnolin.mcdpg.amalia.core.player.preparer.SourceResolverCallback
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState

object PlayerManagerPool : IPlayerManager {
    override var player: AmaliaPlayer? = null

    /**
     * Starts empty and changes only in updateTimeLastUsed.
     */
    var lastUsedKey = ""
    val playerManagers = HashMap<String, PlayerManager>()

    enum class Scenario {
        CREATE_NEW_PLAYER, REUSE_PLAYER
    }

    private fun getNewPlayer(
        key: String
    ) = PlayerManager(key = key).also {
        playerManagers[key] = it
    }

    override fun addStateListener(listener: StateMachine.StateListener) {
        activePlayer?.addStateListener(listener)
    }

    fun containsPlayer(key: String): Boolean = playerManagers.containsKey(key)

    // The most recently used player that has a non-empty key
    val activePlayer: PlayerManager?
        get() = playerManagers.filter { it.value.key
                .isNotEmpty()
        }.maxByOrNull { it.value.timeLastUsed }?.value

    /**
     * Each getter looks up activePlayer again, so two reads in a row can reach different managers
     * if timeLastUsed changes between them.
     */
    override val adState: AdState get() = activePlayer?.adState ?: AdState.Idle()


    val allPlayerManagers
        get() = playerManagers.values.toList()

    /**
     * Picked by the runtime type of src, so a manager with a null src is in neither the audio nor
     * the video list.
     */
    val audioPlayerManagers
        get() = playerManagers.values.filter { it.src is AudioMediaSource }

    override val bufferedPosition: Long get() {
        return activePlayer?.bufferedPosition ?: 0
    }

    override val bufferedProgress: Float get() {
        return activePlayer?.bufferedProgress ?: 0f
    }

    override val contentState: ContentState get() {
        return activePlayer?.contentState ?: ContentState.Idle()
    }

    override val key: String get() {
        return activePlayer?.key ?: ""
    }

    /**
     * Removes the active manager from the map, so the next read of activePlayer falls to the next
     * most recently used one.
     */
    override fun release() {
        activePlayer?.let { release(playerManager = it) }
    }

    override val length: Long get() {
        return activePlayer?.length ?: 0
    }

    override val position: Long get() {
        return activePlayer?.position ?: 0
    }

    override val previousState: ContentState get() {
        return activePlayer?.previousState ?: ContentState.Idle()
    }

    /**
     * Comes from contentState, so it is the Idle state's ui when no manager is active.
     */
    override val uiState: UIState get() {
        return contentState.ui
    }

    val videoPlayerManagers
        get() = playerManagers.values.filter { it.src is VideoMediaSource }

    override val volume: Float get() {
        return activePlayer?.volume ?: 0f
    }

    override fun pause() {
        activePlayer?.pause()
    }

    fun pauseAll() {
        allPlayerManagers.forEach { it.pause() }
    }

    fun pauseAllAudio() {
        audioPlayerManagers.forEach { it.pause() }
    }

    fun pauseAllVideos() {
        videoPlayerManagers.forEach { it.pause() }
    }

    override fun play() {
        activePlayer?.play()
    }

    fun release(playerManager: PlayerManager) {
        release(playerManagerKey = playerManager.key)
    }

    override fun removeStateListener(listener: StateMachine.StateListener) {
        activePlayer?.removeStateListener(listener)
    }

    fun reset() {
        // Copies the values first because release(playerManager) removes entries from the map
        // during the loop.
        playerManagers.values.toList().forEach { release(playerManager = it) }
    }

    override fun seek(position: Long) {
        activePlayer?.seek(positionMs = position)
    }

    override fun setFullscreen(fullscreen: Boolean) {
        activePlayer?.setFullscreen(isFullscreen = fullscreen)
    }

    override fun setMuted(muted: Boolean) {
        activePlayer?.setMuted(value = muted)
    }

    override fun setPip(pip: Boolean) {
        activePlayer?.setPip(isPip = pip)
    }

    override fun setSource(source: MediaSource, callback: SourceResolverCallback?) {
        activePlayer?.setSource(source = source, callback = callback)
    }

    override fun setVolume(volume: Float, muted: Boolean) {
        activePlayer?.setVolume(value = volume, fireStateUpdate = muted)
    }

    /**
     * Calls each manager's own release(), while reset goes through release(playerManager), which
     * also removes the map entry.
     */
    fun stopAll() {
        allPlayerManagers.forEach { it.release() }
    }

    fun stopAllAudio() {
        audioPlayerManagers.forEach { it.release() }
    }

    fun stopAllVideos() {
        videoPlayerManagers.forEach { it.release() }
    }

    /**
     * Releases every other player with the same content type as [except] and every other
     * live player that has volume, then pauses every other audible player of another content type.
     *
     * @param except The player to leave untouched.
     */
    fun stopOthers(except: PlayerManager) {
        // With no media source on except, Video is used as the type to compare against.
        val ct: ContentType = except.contentState.mediaSource?.contentType ?: Video()
        // First pass: another manager is released if its content type equals ct, or if its src is
        // live and its volume is above zero. For example, with except playing video, another video
        // is released and so is a live audio stream at volume 0.5.
        allPlayerManagers.filter {
            (it.key != except.key && it.contentState
                .mediaSource?.contentType?.type == ct.type) || (it.src?.isLive == true && it.contentState.volume > 0f && it.key != except.key)
        }.forEach { it.release() }

        // Second pass: others of a different type, including those with no media source (a null
        // type never equals ct.type), are paused only when audible.
        allPlayerManagers.filter {
            it.key != except.key && it.contentState
                .mediaSource?.contentType?.type != ct.type
        }.forEach {
            if (it.contentState.volume > 0f) it.pause()
        }
    }

    override fun toggle() {
        activePlayer?.toggle()
    }

    fun updateTimeLastUsed(time: Long) {
        activePlayer?.let {
            // The lastUsedKey only moves to a non-empty key of a manager that is not released.
            if (it.key.isNotEmpty() && lastUsedKey != it.key && !it.released) {
                lastUsedKey = it.key
            }
        }
    }

    fun getPlayer(
        requester: Any,
        key: String
    ): PlayerManager {
        // Returns the existing manager for a known key marked REUSE_PLAYER, otherwise a new one
        // marked CREATE_NEW_PLAYER. Calling twice with "a" gives the same instance, first as
        // create, then as reuse.
        return if (playerManagers.containsKey(key)) {
            playerManagers[key]!!.also {
                it.scenario = Scenario.REUSE_PLAYER
            }
        } else {
            getNewPlayer(key = key).also {
                it.scenario = Scenario.CREATE_NEW_PLAYER
                playerManagers[key] = it
            }
        }
    }

    fun release(playerManagerKey: String) {
        // For an unknown key both steps do nothing. For a known key the manager's internalRelease
        // runs before its entry leaves the map.
        playerManagers[playerManagerKey]?.internalRelease()
        playerManagers.remove(playerManagerKey)
    }
}
