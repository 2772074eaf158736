/*
 * Fetches production info for a media source and reports progress as a flow of media-source
 * copies, each tagged with a fetch state. A collector first receives a Fetching copy, then one
 * Ready or Error copy that depends on the repository result. The state machine is told on the main
 * dispatcher when execute is called, and again once a result arrives. The request and emissions
 * run on the IO dispatcher.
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
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.model.NetworkState

class MyChannelsVideoCall(val stateMachine: StateMachine) {

    // Emits a copy of the media source carrying the given fetch state.
    private suspend fun FlowCollector<MyChannelsMediaSource>.emit(
        mediaSource: MyChannelsMediaSource,
        value: NetworkState,
        addExtras: ((MyChannelsMediaSource) -> Unit)? = null
    ): MyChannelsMediaSource {
        val mediaSourceResult = mediaSource.copy().withBase(mediaSource)
        mediaSourceResult.fetchState = value
        // Extras are applied before emitting, so the collector receives them in the same value as
        // the new state.
        addExtras?.invoke(mediaSourceResult)
        emit(mediaSourceResult)
        return mediaSourceResult
    }

    fun execute(src: MyChannelsMediaSource): Flow<MyChannelsMediaSource> {
        // This is launched when execute is called, not on collection, so it fires even if the flow
        // is never collected.
        CoroutineScope(Dispatchers.Main).launch {
            stateMachine.onStartFetchProduction()
        }
        return flow<MyChannelsMediaSource> {
            val mediaSource: MyChannelsMediaSource = emit(src, NetworkState.Fetching)
            val response = AmaliaRepository.getProductionInfo(mediaSource.embedType, mediaSource.mcId, mediaSource.playbackOptions)
            when (response) {
                is ResultWrapper.Success -> {
                    // A null response body still yields Ready, only without productionInfo being
                    // set.
                    emit(mediaSource, NetworkState.Ready) {
                        response.value.body()?.let { productionInfo ->
                            it.updateExtra { extra ->
                                extra.productionInfo = productionInfo
                            }
                        }
                    }
                }
                is ResultWrapper.GenericError -> {
                    // The message carries the request identifier and the backend's error code.
                    val rootErrorMsg = "MyChannels Backend Error - Request: ${src.uniqueIdentifier} ErrorCode: ${response.code}"
                    emit(mediaSource, NetworkState.Error(rootErrorMsg, false))
                }
                is ResultWrapper.NetworkError -> {
                    emit(mediaSource, NetworkState.Error("Network error occured while fetching ProductionInfo", true))
                }
            }
            // This runs after the final emission, switched to the main dispatcher because the flow
            // body runs on IO.
            CoroutineScope(Dispatchers.Main).launch {
                stateMachine.onFetchProductionResult(response)
            }
        }.flowOn(Dispatchers.IO)
    }
}
