/*
 * Process-wide singleton that forwards the active-player lookup and the pause and stop commands
 * for audio, video or all players directly to PlayerManagerPool. The wrapper holds no state of its
 * own, and each call is a single delegation.
 */
package nl.garnolin.mcdpg.amalia.client

import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool

/**
 * Wrapper around the Amalia PlayerManagerPool that exposes only the listed operations.
 */
internal class MCDPGAmaliaPlayerManagerPool(
    private val playerManagerPool: PlayerManagerPool
) {
    val activePlayerManager: PlayerManager? get() = playerManagerPool.activePlayer
    fun pauseAllAudio() = playerManagerPool.pauseAllAudio()
    fun pauseAllPlayers() = playerManagerPool.pauseAll()
    fun pauseAllVideos() = playerManagerPool.pauseAllVideos()
    fun stopAllAudio() = playerManagerPool.stopAllAudio()
    fun stopAllPlayers() = playerManagerPool.stopAll()
    fun stopAllVideos() = playerManagerPool.stopAllVideos()

    companion object {
        // Volatile lets a thread that reads INSTANCE outside the lock see a wrapper that another
        // thread has fully published.
        @Volatile
        private var INSTANCE: MCDPGAmaliaPlayerManagerPool? = null

        /**
         * Return singleton instance
         */
        fun getInstance(): MCDPGAmaliaPlayerManagerPool = INSTANCE ?: synchronized(this) {
            // INSTANCE is read again inside the lock, so two threads that both saw null still
            // create only one wrapper.
            INSTANCE ?: MCDPGAmaliaPlayerManagerPool(
                PlayerManagerPool
            ).also {
                INSTANCE = it
            }
        }
    }
}
