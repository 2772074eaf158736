/*
 * Fetches a targeted ad tag for a media source and reports progress through a flow of that same
 * source object. execute notifies the state machine that a fetch has started. Then, in a flow
 * moved to the IO dispatcher, it marks the source's ad response as Fetching, builds a request body
 * and calls the repository. The outcome is written into the ad response as Ready with the result
 * or as an Error, the source is emitted again, and the state machine gets the raw result on the
 * main dispatcher.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource.fetcher

import app.config2.SupplierHolder
import app.tracking2.PlayerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import nl.garnolin.mcdpg.amalia.core.core.model.AdResponse
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.data.repo.AmaliaRepository
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.getChannelBody
import nl.garnolin.mcdpg.amalia.core.mediasource.types.duration
import nl.garnolin.mcdpg.amalia.core.mediasource.types.origin
import nl.garnolin.mcdpg.amalia.core.mediasource.types.getPlayerOptionsBody
import nl.garnolin.mcdpg.amalia.core.mediasource.types.getShowBody
import nl.garnolin.mcdpg.amalia.core.mediasource.types.getVideoBody
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isAdsEnabled
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.model.NetworkState

/**
 * Holds only the state machine, which supplies the media source and player key for the request
 * body and receives the start and result callbacks.
 */
internal class TargetAdCall(
  val stateMachine: StateMachine,
) {

  companion object {
    const val BODY_VALUE_PLATFORM = "android"
    const val BODY_KEY_TARGET = "target"
    const val BODY_KEY_LIVE = "live"
    const val BODY_KEY_DURATION = "duration"
    const val BODY_KEY_ADS_ENABLED = "adsEnabled"
    const val BODY_KEY_PLAYER_OPTIONS = "playerOptions"
    const val BODY_KEY_CHANNEL = "channel"
    const val BODY_KEY_SHOW = "show"
    const val BODY_KEY_ORIGIN = "origin"
    const val BODY_KEY_VIDEO = "video"
    const val BODY_KEY_TCF_STRING = "tcfString"
  }

  /**
   * The body comes from the state machine's current media source, not from the source passed to
   * execute. If that is null, every media key maps to null and only target is set. Player values
   * are merged last, so a stored entry with the same key replaces the built value.
   */
  private fun createRequestBody(): HashMap<String, Any?> {
    val mediaSource = stateMachine.state.mediaSource
    val key = stateMachine.playerManager.key
    val map: HashMap<String, Any?> = hashMapOf(
      BODY_KEY_TARGET to BODY_VALUE_PLATFORM,
      BODY_KEY_LIVE to mediaSource?.isLive,
      BODY_KEY_DURATION to mediaSource?.duration,
      BODY_KEY_ADS_ENABLED to mediaSource?.isAdsEnabled,
      BODY_KEY_VIDEO to mediaSource?.getVideoBody(),
      BODY_KEY_CHANNEL to mediaSource?.getChannelBody(),
      BODY_KEY_SHOW to mediaSource?.getShowBody(),
      BODY_KEY_PLAYER_OPTIONS to mediaSource?.getPlayerOptionsBody(),
      BODY_KEY_ORIGIN to mediaSource?.origin,
    )

    val tcfString = SupplierHolder.getTcfStringSupplier()?.invoke()
    tcfString?.let {
      map[BODY_KEY_TCF_STRING] = it
    }

    val playerValues = PlayerStore.getPlayerValues(key)
    playerValues?.let { map.putAll(it) }
    return map
  }

  // Sets the ad response state on the source's extra, applies further updates and emits the source.
  private suspend fun FlowCollector<MediaSource>.emit(
    source: MediaSource,
    state: NetworkState,
    additionalUpdates: ((AdResponse) -> Unit)? = null,
  ): MediaSource {
    // Creates an AdResponse when the extra has none, so the state and extra updates are always
    // applied.
    source.updateExtra { extra ->
      if (extra.adResponse == null) extra.adResponse = AdResponse()
      extra.adResponse?.let {
        it.state = state
        additionalUpdates?.invoke(it)
      }
    }
    // This single-argument call resolves to FlowCollector's own emit, not to this helper, so it
    // does not recurse.
    emit(source)
    return source
  }

  /**
   * Each collection emits the same source object twice: first as Fetching, then as Ready or Error.
   */
  fun execute(src: MediaSource): Flow<MediaSource> {
    // This runs fire-and-forget on a new Main scope when execute is called, even if the flow is
    // never collected.
    CoroutineScope(Dispatchers.Main).launch { stateMachine.onStartFetchAdTag() }
    return flow {
      var source = emit(src, NetworkState.Fetching)
      val body: HashMap<String, Any?> = createRequestBody()

      val result = AmaliaRepository.getAdTag(body)

      when (result) {
        is ResultWrapper.Success -> {
          val ad = result.value.body()
          // A null body and an empty url are both reported as a non-network error.
          if (ad != null && ad.url.isNotEmpty()) {
            source = emit(source, NetworkState.Ready) { it.result = ad }
          } else {
            source =
              emit(
                source,
                NetworkState.Error(
                  "TargetAd Url is empty - ".plus(" Request: ")
                    .plus(src.uniqueIdentifier),
                  networkError = false,
                ),
              )
          }
        }

        is ResultWrapper.GenericError -> {
          source =
            emit(
              source,
              NetworkState.Error(
                reason = "TargetAd Backend Error".plus(" - Request: ")
                  .plus(src.uniqueIdentifier)
                  .plus(" ErrorCode: ")
                  .plus(result.code),
                networkError = false,
              ),
            )
        }
        is ResultWrapper.NetworkError -> {
          // This is the only branch that sets networkError to true.
          source = emit(source, NetworkState.Error("Network error", networkError = true))
        }
      }
      // Passes the unchanged result after the final emission, again without waiting on the
      // launched coroutine.
      CoroutineScope(Dispatchers.Main).launch { stateMachine.onFetchAdTagResult(result) }
    }
      .flowOn(Dispatchers.IO)
  }
}
