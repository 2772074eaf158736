package nl.garnolin.mcdpg.amalia.core.player.state

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource

/**
 * The state of a player's content. Each state is a new instance: from(state) builds a state of the
 * named type with the fields of the given one, clone() one of the same type.
 */
sealed class ContentState(val type: String) : Emittable {
    var ui: UIState = UIState()
    var adState: AdState = AdState.Idle()
    var progress: Progress = Progress().apply { type = "Content" }
    var mediaSource: MediaSource? = null
    var playerKey: String = ""
    var isPlaying: Boolean = false
    var isPrepared: Boolean = false
    var isMuted: Boolean = false
    var volume: Float = 1f
    var error: AmaliaException? = null

    class Idle : ContentState("Idle") {
        companion object {
            fun from(state: ContentState): Idle = state.copyInto(Idle())
        }
    }

    class Fetching : ContentState("Fetching") {
        companion object {
            fun from(state: ContentState): Fetching = state.copyInto(Fetching())
        }
    }

    class Buffering : ContentState("Buffering") {
        companion object {
            fun from(state: ContentState): Buffering = state.copyInto(Buffering())
        }
    }

    class Ready : ContentState("Ready") {
        companion object {
            fun from(state: ContentState): Ready = state.copyInto(Ready())
        }
    }

    class Completed : ContentState("Completed") {
        companion object {
            fun from(state: ContentState): Completed = state.copyInto(Completed())
        }
    }

    class Error : ContentState("Error") {
        companion object {
            fun from(state: ContentState, exception: AmaliaException): Error =
                state.copyInto(Error()).apply { error = exception }
        }
    }

    /**
     * The ui and ad state are copied too, so changing them on the target leaves this state as it
     * was. Only an Error keeps the error.
     */
    private fun <T : ContentState> copyInto(target: T): T = target.also {
        it.ui = UIState().apply { copy(ui) }
        it.adState = adState.clone()
        it.progress = progress
        it.mediaSource = mediaSource
        it.playerKey = playerKey
        it.isPlaying = isPlaying
        it.isPrepared = isPrepared
        it.isMuted = isMuted
        it.volume = volume
        if (it is Error) it.error = error
    }

    fun clone(): ContentState = when (this) {
        is Idle -> copyInto(Idle())
        is Fetching -> copyInto(Fetching())
        is Buffering -> copyInto(Buffering())
        is Ready -> copyInto(Ready())
        is Completed -> copyInto(Completed())
        is Error -> copyInto(Error())
    }

    /**
     * Progress is left out: it moves without a new state.
     */
    override fun equals(other: Any?): Boolean =
        other is ContentState && other.type == type && other.ui == ui && other.adState == adState &&
            other.mediaSource == mediaSource && other.playerKey == playerKey && other.isPlaying == isPlaying &&
            other.isPrepared == isPrepared && other.isMuted == isMuted && other.volume == volume &&
            other.error == error

    override fun hashCode(): Int = type.hashCode()

    override fun toMap(): HashMap<String, Any?> = hashMapOf(
        "type" to type,
        "ui" to ui.toMap(),
        "adState" to adState.toMap(),
        "progress" to progress.toMap(),
        "mediaSource" to mediaSource?.toMap(),
        "playerKey" to playerKey,
        "isPlaying" to isPlaying,
        "isPrepared" to isPrepared,
        "isMuted" to isMuted,
        "volume" to volume,
        "error" to error?.toMap(),
    )

    override fun toString(): String =
        "ContentState.$type(key=$playerKey, isPlaying=$isPlaying, isPrepared=$isPrepared, adState=$adState)"
}
