/*
 * Fetches the clips of an Omny Studio playlist through AmaliaRepository and hands the outcome back
 * on the main thread. execute tells the state machine a fetch has started as soon as it is called,
 * while the repository request only runs once the returned flow is collected, on the IO
 * dispatcher. A successful response goes to the onClipsReady callback, and API and network
 * failures go to the state machine as exceptions.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource.fetcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import nl.garnolin.mcdpg.amalia.core.core.model.Clips
import nl.garnolin.mcdpg.amalia.core.core.model.OmnyPlaylist
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.data.repo.AmaliaRepository
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaAudioApiException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaAudioNetworkException
import nl.garnolin.mcdpg.amalia.core.mediasource.types.OmnyMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.model.NetworkState

class OmnyStudioPlaylistCall(
    val stateMachine: StateMachine
) {
    private suspend fun FlowCollector<OmnyMediaSource>.emit(source: OmnyMediaSource, state: NetworkState, onSourceMutated: ((OmnyMediaSource) -> Unit)? = null): OmnyMediaSource =
        source.copy().withBase(source).apply {
            fetchState = state
        }.also { copiedMediaSource ->
            onSourceMutated?.invoke(copiedMediaSource)
            emit(copiedMediaSource)
        }

    fun execute(playlist: OmnyPlaylist, onClipsReady: (clips: Clips) -> Unit): Flow<OmnyMediaSource> {
        // This runs when execute is called, not when the flow is collected, so the start is
        // signalled even if the returned flow is never collected.
        MainScope().launch {
            stateMachine.onStartFetchOmnyClip()
        }

        // The flow is cold, so the repository request runs once per collector, and collecting
        // twice fetches twice.
        return flow<OmnyMediaSource> {
            // Perform network call with repository
            val clips = AmaliaRepository.getPodcastPlaylistClips(org = playlist.organisationId, playlistId = playlist.playlistId)
            when (clips) {
                is ResultWrapper.Success -> {
                    // Deliver the clips on the main thread
                    MainScope().launch {
                        // A response with a null body calls nothing, so onClipsReady runs only
                        // when clips are present.
                        clips.value.body()?.run(onClipsReady)
                    }
                }

                // There is no source to carry the error, so the state machine gets it, as
                // SourceResolver reports a failed clip fetch.
                is ResultWrapper.GenericError -> {
                    MainScope().launch { stateMachine.onException(AmaliaAudioApiException()) }
                }
                is ResultWrapper.NetworkError -> {
                    MainScope().launch { stateMachine.onException(AmaliaAudioNetworkException()) }
                }
            }
        }.flowOn(Dispatchers.IO)
    }
}
