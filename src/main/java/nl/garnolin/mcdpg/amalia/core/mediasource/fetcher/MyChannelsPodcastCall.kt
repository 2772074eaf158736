/*
 * Fetches a podcast episode for a media source and reports progress as a flow of copies of that
 * source, each carrying a fetch state. The flow emits a Fetching copy, calls the repository on the
 * IO dispatcher, then emits either a Ready copy with the episode stored in its extra or an Error
 * copy. The state machine is told on the main dispatcher before the fetch and again with the raw
 * result afterwards.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource.fetcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.data.repo.AmaliaRepository
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsPodcastMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.model.NetworkState

class MyChannelsPodcastCall(val stateMachine: StateMachine) {

    /**
     * Builds a fresh copy with the given state. It runs block before emitting, so collectors
     * already see the filled-in extra, and it returns that same copy.
     */
    private suspend fun FlowCollector<MyChannelsPodcastMediaSource>.emit(
        source: MyChannelsPodcastMediaSource,
        state: NetworkState,
        block: ((MyChannelsPodcastMediaSource) -> Unit)? = null
    ): MyChannelsPodcastMediaSource {
        val updSource = source.copy().withBase(source).apply { this.fetchState = state }
        block?.invoke(updSource)
        this.emit(updSource)
        return updSource
    }
    fun execute(src: MyChannelsPodcastMediaSource): Flow<MyChannelsPodcastMediaSource> {
        // This runs as soon as execute is called, even if the returned flow is never collected.
        CoroutineScope(Dispatchers.Main).launch { stateMachine.onStartFetchPodcastEpisode() }

        return flow {
            // emit media-source with updated state: fetching
            var source = emit(src, NetworkState.Fetching)

            val myChannelsPodcastResult = AmaliaRepository.getMyChannelsPodcastEpisode(source.id)

            when (myChannelsPodcastResult) {
                is ResultWrapper.Success -> {
                    // Ready is built from the Fetching copy. If body() is null, the state still
                    // becomes Ready but no episode is set.
                    emit(source, NetworkState.Ready) { updSrc ->
                        myChannelsPodcastResult.value.body()?.let { episode ->
                            updSrc.updateExtra { extra ->
                                extra.podcastEpisode = episode
                            }
                        }
                    }
                }

                is ResultWrapper.GenericError -> {
                    emit(
                        source, NetworkState.Error(
                            reason = "MyChannels Backend Error - Request: ${src.uniqueIdentifier} ErrorCode: ${myChannelsPodcastResult.code}",
                            networkError = false
                        )
                    )
                }

                is ResultWrapper.NetworkError -> {
                    emit(source, NetworkState.Error("Network error occured while fetching ProductionInfo", networkError = true))
                }
            }

            // This is launched after the final emission and is not awaited by the flow, so
            // collectors may finish before the state machine is updated.
            CoroutineScope(Dispatchers.Main).launch { stateMachine.onFetchPodcastEpisodeResult(myChannelsPodcastResult) }
        }.flowOn(Dispatchers.IO)
    }
}
