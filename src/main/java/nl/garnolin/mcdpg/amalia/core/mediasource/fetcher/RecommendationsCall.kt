/*
 * Fetches recommendations for a media source as a flow that runs on IO and emits updated copies of
 * the source: first a Fetching copy, then, on success, a Ready copy holding the recommendations.
 * The state machine is told on the main thread when execute is called and again with the result.
 * fireAndForget collects that flow and assigns each copy to the player manager.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource.fetcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.data.api.call.mapSuccess
import nl.garnolin.mcdpg.amalia.core.data.repo.AmaliaRepository
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.model.NetworkState

/**
 * Executes a [Recommendations] call.
 *
 * */
class RecommendationsCall(val stateMachine: StateMachine) {

    val io = CoroutineScope(Dispatchers.IO)
    val main = CoroutineScope(Dispatchers.Main)

    // Emits a copy of the source with the given fetch state, optionally modified by the given block.
    private suspend fun FlowCollector<MyChannelsMediaSource>.emit(
        src: MyChannelsMediaSource,
        state: NetworkState,
        l: ((MyChannelsMediaSource) -> Unit)? = null
    ): MyChannelsMediaSource = src.copy().withBase(src).apply {
        fetchState = state
        l?.invoke(this)
        // This emit is the collector's own, so the copy is sent downstream before it is returned.
        emit(this)
    }

    /**
     * @see [Recommendations]
     * */
    fun execute(src: MyChannelsMediaSource) : Flow<MyChannelsMediaSource> {
        // Runs as soon as execute is called, even if the returned flow is never collected.
        main.launch {
            stateMachine.onStartFetchRecommendations()
        }
        return flow {
            val source = emit(src, NetworkState.Fetching)
            val result = AmaliaRepository.getRecommendations(source.embedType, source.mcId)
            // The error branches emit nothing more, so collectors are left with the Fetching copy.
            when (result) {
                is ResultWrapper.Success -> {
                    // Builds on the Fetching copy. A null body still gives a Ready copy, just
                    // without recommendations.
                    emit(source, NetworkState.Ready) {
                        result.value.body()?.let { reco ->
                            it.updateExtra { extra ->
                                extra.recommendations = reco
                            }
                        }
                    }
                }
                is ResultWrapper.NetworkError -> { }
                is ResultWrapper.GenericError -> { }
            }
            // Runs for every result kind, after any emission. A success is reduced to its possibly
            // null body.
            main.launch {
                stateMachine.onFetchRecommendationsResult(result.mapSuccess { it.body() })
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * @see [Recommendations]
     * */
    fun fireAndForget(src: MyChannelsMediaSource) {
        io.launch {
            execute(src).collect { source ->
                main.launch {
                    // Each copy, Fetching and then Ready, replaces the player's source in turn.
                    stateMachine.playerManager.src = source
                }
            }
        }
    }
}
