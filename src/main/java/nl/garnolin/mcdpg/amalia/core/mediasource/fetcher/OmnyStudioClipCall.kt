/*
 * Fetches an Omny clip for a media source and reports progress as a flow of source copies: first
 * one marked Fetching, then one marked Ready (with the clip attached when the body is non-null) or
 * Error. The state machine hears of the start on Main when execute is called, and of the raw
 * repository result after the final emit. The flow body, and so the repository call, runs on IO
 * only once the flow is collected.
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
import nl.garnolin.mcdpg.amalia.core.mediasource.types.OmnyMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.model.NetworkState

internal class OmnyStudioClipCall(val stateMachine: StateMachine) {
    // Emits a copy of the source carrying the given fetch state and returns that copy.
    private suspend fun FlowCollector<OmnyMediaSource>.emit(
        source: OmnyMediaSource,
        state: NetworkState,
        block: ((OmnyMediaSource) -> Unit)? = null
    ): OmnyMediaSource {
        val newSource = source.copy().withBase(source).apply {
            fetchState = state
        }
        // The block runs before emitting, so collectors receive the copy with its changes, such as
        // the attached clip, already applied.
        block?.invoke(newSource)
        emit(newSource)
        return newSource
    }
    fun execute(src: OmnyMediaSource): Flow<OmnyMediaSource> {
        // This is launched by execute itself, not on collection, so the start callback fires even
        // if the returned flow is never collected.
        CoroutineScope(Dispatchers.Main).launch {
            stateMachine.onStartFetchOmnyClip()
        }
        return flow {
            // The later Ready or Error copies are built from this Fetching copy rather than from
            // src.
            val source = emit(src, NetworkState.Fetching)
            val result = AmaliaRepository.getPodcastClip(
                clipId = source.clipId,
                org = source.organisationId
            )
            when (result) {
                is ResultWrapper.Success -> {
                    emit(source, NetworkState.Ready) { base ->
                        val clip = (result).value.body()
                        if(clip != null) {
                            base.updateExtra { extra ->
                                extra.clip = clip
                            }
                        }
                    }
                }

                is ResultWrapper.GenericError -> {
                    emit(source, NetworkState.Error("OmnyStudio Backend Error - Request: ${src.uniqueIdentifier} ErrorCode: ${result.code}", false))
                }

                is ResultWrapper.NetworkError -> {
                    emit(source, NetworkState.Error("Network error occurred while fetching OmnyClip", true))
                }
            }
            // This is launched only after one of the three branches has emitted its final state.
            CoroutineScope(Dispatchers.Main).launch {
                stateMachine.onFetchOmnyClipResult(result)
            }
        }.flowOn(Dispatchers.IO)
    }
}
