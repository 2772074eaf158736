package nl.garnolin.mcdpg.amalia.core.player.state

import nl.garnolin.mcdpg.amalia.core.core.helper.Cache

/**
 * Remembers the position of sources whose playback options ask for a persistent position, so
 * playback resumes there next time. Positions are kept in the Cache per source.
 */
class PersistentProgressStore(val stateMachine: StateMachine) {

    /**
     * Set once the content completed; a completed source starts from the beginning again.
     */
    var watched: Boolean = false

    var currentProgress: Progress = Progress()
        set(value) {
            field = value
            key()?.let { Cache.setLong(it, value.position) }
        }

    /**
     * The stored position of the current source, 0 when none; reads the preferences on this thread.
     */
    fun getSavedProgressBlocking(): Long = key()?.let { Cache.getLong(it, 0L) }?.coerceAtLeast(0L) ?: 0L

    fun reset() {
        key()?.let { Cache.setLong(it, 0L) }
    }

    private fun key(): String? = stateMachine.state.mediaSource
        ?.takeIf { it.playbackOptions.persistentPosition == true }
        ?.let { "$KEY_PREFIX${it.uniqueIdentifier}" }

    private companion object {
        const val KEY_PREFIX = "amalia_progress_"
    }
}
