/*
 * Finds out whether an ad can play before a media source and reports the outcome to
 * AdPlayerManager. On success the ad is stored and maybePlay is asked to start it. On failure the
 * ad is flagged unavailable and content playback starts through the shared PlayerManager. Video
 * sources are fetched on GlobalScope and the results are handed back on a Main-dispatcher scope.
 * Audio sources are turned down at once.
 */
package nl.garnolin.mcdpg.amalia.ads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.mediasource.fetcher.DummyAdCall
import nl.garnolin.mcdpg.amalia.core.mediasource.fetcher.TargetAdCall
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.model.NetworkState

class AdFetcher(
  private val adPlayerManager: AdPlayerManager
) {
  companion object {
    /**
     * Shared by all instances. When it is set and non-empty, video sources use DummyAdCall instead
     * of the targeted ad call.
     */
    var forceAdTagUrl: String? = null
  }

  fun adAvailable(ad: Ad) {
    adPlayerManager.ad = ad
    adPlayerManager.maybePlay()
  }

  fun adUnavailable(reason: String) {
    // The flag is set before content starts, so AdPlayerManager can see that no ad is coming.
    adPlayerManager.adUnavailable = true
    getPlayerManager().playContent()
  }

  fun fetch(source: MediaSource?) {
    // A null source or any other subtype matches no branch, so neither callback runs and playback
    // is left waiting.
    when (source) {
      is AudioMediaSource -> fetchForAudioMediaSource(source)
      is VideoMediaSource -> fetchForVideoMediaSource(source)
    }
  }

  fun fetchForAudioMediaSource(audioMediaSource: AudioMediaSource) {
    // do not support ads yet
    adUnavailable("AudioMediaSource does not support ads")
  }

  fun fetchForVideoMediaSource(videoSource: VideoMediaSource) {
    // All results go back through this Main-dispatcher scope, so AdPlayerManager and PlayerManager
    // are only touched from the main thread.
    val scope = CoroutineScope(Dispatchers.Main)
    if (!forceAdTagUrl.isNullOrEmpty()) {
      GlobalScope.launch {
        val response = DummyAdCall(getPlayerManager().stateMachine).execute() as Ad.RnAdTag

        scope.launch {
          adAvailable(response)
        }
      }
    } else if (GlobalScope.launch {
      val responseMediaSource = TargetAdCall(getPlayerManager().stateMachine).execute(videoSource)
      // The call returns a flow, and each emitted media source is checked. Emissions without an ad
      // response are skipped, and the Idle and Fetching states are ignored.
      responseMediaSource.collect { mediaSource ->
        val adResponse = mediaSource.extra?.adResponse ?: return@collect

        when (adResponse.state) {
          is NetworkState.Idle -> {}
          is NetworkState.Fetching -> {}
          is NetworkState.Ready -> {
            scope.launch {
              val result = adResponse.result
              if (result == null) {
                adUnavailable("Ad result is null")
              } else if (result.url().isNotEmpty()) {
                adAvailable(result)
              } else {
                adUnavailable("Ad Url is empty")
              }
            }
          }
          is NetworkState.Error -> {
            scope.launch {
              adUnavailable("Ad Call Error: ${adResponse.state}")
            }
          }
        }
      }
    } == null) {
      adUnavailable("Mediasource is null")
    }
  }

  fun getPlayerManager(): PlayerManager {
    return adPlayerManager.playerManager
  }
}
