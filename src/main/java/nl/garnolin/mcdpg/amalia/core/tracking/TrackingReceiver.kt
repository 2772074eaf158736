/*
 * Fans events from several sources into logging and, for a chosen subset, into an
 * AmaliaAnalyticsReducer built on the same state machine. Four sources feed it: the state
 * machine's listener callbacks, control-bar clicks, React Native commands and two ExoPlayer
 * AnalyticsListener streams (the content player through the class itself, the ad player through
 * adPlayerAnalytics). A set of plain public methods covers ad, fetch and media-source events.
 * Every handler calls logEvent first and then, where one exists, the matching reducer method. The
 * reducer is the only state the handlers share. It is created before the class registers itself
 * with the state machine, so it exists before any state callback can arrive.
 */
package nl.garnolin.mcdpg.amalia.core.tracking



import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroupArray

import java.io.IOException
import java.util.ArrayList

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.MCDPGRNCommandHandler
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Clip
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.core.model.MyChannelsPodcastEpisode
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener
import nl.garnolin.mcdpg.amalia.core.ui.IVideoViewContainer
import retrofit2.Response




/**
 * Collects events from the state machine, the control bar, RN commands and the AnalyticsListener callbacks.
 * Every event is logged, but only some are passed to AmaliaAnalyticsReducer. The rest are kept so
 * the full event stream shows up in logs.
 */
internal class TrackingReceiver(val stateMachine: StateMachine) :
  AnalyticsListener,
  StateMachine.StateListener,
  ControlsClickListener,
  MCDPGRNCommandHandler {
  /**
   * Holds the only shared state in this class. Every forwarding handler calls into this single
   * instance, which was built on the same stateMachine that this class listens to. Declaration
   * order matters here: Kotlin runs property initializers and init blocks top to bottom, so this
   * line must stay above init. Otherwise a state callback fired during registration would find the
   * reducer still null.
   */
  private val reducer = AmaliaAnalyticsReducer(stateMachine)

  /**
   * Registers this instance as a state listener as soon as it is constructed. Callers therefore
   * get state events without a separate setup call. Because this runs in the constructor, the
   * listener is added once for each TrackingReceiver created.
   */
  init {
    stateMachine.addStateListener(this)
  }

  /**
   * Analytics listener for the ad player; only logs the events.
   */
  val adPlayerAnalytics = object : AnalyticsListener {
    // Messages from the ad player's listener are fixed text with an ExoAdPlayer prefix, and no
    // argument values are interpolated. This keeps them apart from the content player's messages,
    // which print their values.
    override fun onAudioAttributesChanged(eventTime: EventTime, audioAttributes: AudioAttributes) {
      logEvent("ExoAdPlayer.onAudioAttributesChanged(eventTime, audioAttributes)")
    }

    override fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {
      logEvent("ExoAdPlayer.onAudioSessionId(eventTime, audioSessionId)")
    }

    override fun onAudioUnderrun(eventTime: EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
      logEvent("ExoAdPlayer.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs)")
    }

    override fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
      logEvent("ExoAdPlayer.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)")
    }

    fun onDecoderDisabled(eventTime: EventTime, trackType: Int, decoderCounters: DecoderCounters) {
      logEvent("ExoAdPlayer.onDecoderDisabled(eventTime, trackType, decoderCounters)")
    }

    fun onDecoderEnabled(eventTime: EventTime, trackType: Int, decoderCounters: DecoderCounters) {
      logEvent("ExoAdPlayer.onDecoderEnabled(eventTime, trackType, decoderCounters)")
    }

    fun onDecoderInitialized(eventTime: EventTime, trackType: Int, decoderName: String, initializationDurationMs: Long) {
      logEvent("ExoAdPlayer.onDecoderInitialized(eventTime, trackType, decoderName, initializationDurationMs)")
    }

    fun onDecoderInputFormatChanged(eventTime: EventTime, trackType: Int, format: Format) {
      logEvent("ExoAdPlayer.onDecoderInputFormatChanged(eventTime, trackType, format)")
    }

    override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {
      logEvent("ExoAdPlayer.onDownstreamFormatChanged(eventTime, mediaLoadData)")
    }

    override fun onDrmKeysLoaded(eventTime: EventTime) {
      logEvent("ExoAdPlayer.onDrmKeysLoaded(eventTime)")
    }

    override fun onDrmKeysRemoved(eventTime: EventTime) {
      logEvent("ExoAdPlayer.onDrmKeysRemoved(eventTime)")
    }

    override fun onDrmKeysRestored(eventTime: EventTime) {
      logEvent("ExoAdPlayer.onDrmKeysRestored(eventTime)")
    }

    override fun onDrmSessionAcquired(eventTime: EventTime) {
      logEvent("ExoAdPlayer.onDrmSessionAcquired(eventTime)")
    }

    override fun onDrmSessionManagerError(eventTime: EventTime, error: java.lang.Exception) {
      logEvent("ExoAdPlayer.onDrmSessionManagerError(eventTime, error)")
    }

    override fun onDrmSessionReleased(eventTime: EventTime) {
      logEvent("ExoAdPlayer.onDrmSessionReleased(eventTime)")
    }

    override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
      logEvent("ExoAdPlayer.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)")
    }

    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
      logEvent("ExoAdPlayer.onIsPlayingChanged(eventTime, isPlaying)")
    }

    override fun onLoadCanceled(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
      logEvent("ExoAdPlayer.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData)")
    }

    override fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
      logEvent("ExoAdPlayer.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)")
    }

    override fun onLoadError(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
      logEvent("ExoAdPlayer.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)")
    }

    override fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
      logEvent("ExoAdPlayer.onLoadStarted(eventTime, loadEventInfo, mediaLoadData)")
    }

    override fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
      logEvent("ExoAdPlayer.onLoadingChanged(eventTime, isLoading)")
    }

    override fun onMetadata(eventTime: EventTime, metadata: Metadata) {
      logEvent("ExoAdPlayer.onMetadata(eventTime, metadata)")
    }

    override fun onPlaybackParametersChanged(eventTime: EventTime, playbackParameters: PlaybackParameters) {
      logEvent("ExoAdPlayer.onPlaybackParametersChanged(eventTime, playbackParameters)")
    }

    override fun onPlaybackSuppressionReasonChanged(eventTime: EventTime, playbackSuppressionReason: Int) {
      logEvent("ExoAdPlayer.onPlaybackSuppressionReasonChanged(eventTime, playbackSuppressionReason)")
    }

    // Errors from the ad player are only logged. Ad failures reach the reducer through
    // onAdErrorEvent and the AdState.Error branch of onAdStateChanged instead.
    override fun onPlayerError(eventTime: EventTime, error: PlaybackException) {
      logEvent("ExoAdPlayer.onPlayerError(eventTime, error)")
    }

    // Unlike the content player's onPlayerStateChanged, the ad player's state changes are not
    // mapped to reducer calls.
    override fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {
      logEvent("ExoAdPlayer.onPlayerStateChanged(eventTime, playWhenReady, playbackState)")
    }

    override fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {
      logEvent("ExoAdPlayer.onPositionDiscontinuity(eventTime, reason)")
    }

    override fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {
      logEvent("ExoAdPlayer.onRenderedFirstFrame(eventTime, output, renderTimeMs)")
    }

    override fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {
      logEvent("ExoAdPlayer.onRepeatModeChanged(eventTime, repeatMode)")
    }

    fun onSeekProcessed(eventTime: EventTime) {
      logEvent("ExoAdPlayer.onSeekProcessed(eventTime)")
    }

    override fun onSeekStarted(eventTime: EventTime) {
      logEvent("ExoAdPlayer.onSeekStarted(eventTime)")
    }

    override fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {
      logEvent("ExoAdPlayer.onShuffleModeChanged(eventTime, shuffleModeEnabled)")
    }

    override fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {
      logEvent("ExoAdPlayer.onSurfaceSizeChanged(eventTime, width, height)")
    }

    override fun onTimelineChanged(eventTime: EventTime, reason: Int) {
      logEvent("ExoAdPlayer.onTimelineChanged(eventTime, reason)")
    }

    fun onTracksChanged(eventTime: EventTime, trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
      logEvent("ExoAdPlayer.onTracksChanged(eventTime, trackGroups, trackSelections)")
    }

    override fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: MediaLoadData) {
      logEvent("ExoAdPlayer.onUpstreamDiscarded(eventTime, mediaLoadData)")
    }

    override fun onVideoSizeChanged(eventTime: EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
      logEvent("ExoAdPlayer.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio)")
    }

    override fun onVolumeChanged(eventTime: EventTime, volume: Float) {
      logEvent("ExoAdPlayer.onVolumeChanged(eventTime, volume)")
    }
  }

  /**
   * Forwards the nullable IMA error event as it is, so any handling of a null event is left to the
   * reducer.
   */
  fun onAdErrorEvent(event: AdErrorEvent?) {
    logEvent("onAdErrorEvent($event)")
    reducer.onAdError(event)
  }

  /**
   * Generic IMA ad events are only logged. The ad lifecycle reaches the reducer through
   * onAdStateChanged.
   */
  fun onAdEvent(event: AdEvent?) {
    logEvent("onAdEvent($event)")
  }

  /**
   * Ad progress is only logged. By contrast, content progress in onProgressChanged is forwarded on
   * every update.
   */
  override fun onAdProgressChanged(progress: Progress) {
    logEvent("onAdProgressChanged: $progress")
  }

  /**
   * Only the Ready, Error and Completed ad states are forwarded, each with its state object. Every
   * other AdState falls into the empty else and is dropped after logging.
   */
  override fun onAdStateChanged(adState: AdState) {
    logEvent("onAdStateChanged: $adState")
    when (adState) {
      is AdState.Ready -> reducer.onAdReady(adState)
      is AdState.Error -> reducer.onAdStateError(adState)
      is AdState.Completed -> reducer.onAdCompleted(adState)
      else -> {}
    }
  }

  fun onAdStopped() {
    logEvent("onAdStopped()")
  }

  fun onAdUnavailable(reason: String) {
    logEvent("onAdUnavailable($reason)")
  }

  /**
   * Only logged. The reducer learns about ad readiness from AdState.Ready, not from this loaded
   * event.
   */
  fun onAdsLoaded(event: AdsManagerLoadedEvent?) {
    logEvent("onAdsLoaded($event)")
  }

  /**
   * Analytics events emitted by the state machine are logged here but not passed on to the
   * reducer.
   */
  override fun onAnalyticsEvent(event: AnalyticsEvent) {
    logEvent("onAnalyticsEvent($event")
  }

  /**
   * App lifecycle changes are only logged. The reducer is not told about backgrounding or
   * foregrounding.
   */
  override fun onAppEnteredBackground() {
    logEvent("onAppEnteredBackground")
  }

  override fun onAppEnteredForeground() {
    logEvent("onAppEnteredForeground")
  }

  /**
   * AnalyticsListener
   */

  override fun onAudioAttributesChanged(eventTime: EventTime, audioAttributes: AudioAttributes) {
    // From here on, the content player's AnalyticsListener callbacks interpolate their argument
    // values into the message. Most of them are log-only.
    logEvent("onAudioAttributesChanged($eventTime, $audioAttributes")
  }

  override fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {
    logEvent("onAudioSessionId($eventTime, $audioSessionId")
  }

  override fun onAudioUnderrun(eventTime: EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
    logEvent("onAudioUnderrun($eventTime, $bufferSize, $bufferSizeMs, $elapsedSinceLastFeedMs")
  }

  override fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
    logEvent("onBandwidthEstimate($eventTime, $totalLoadTimeMs, $totalBytesLoaded, $bitrateEstimate")
  }

  /**
   * Maps control-bar clicks to reducer calls. The when is a statement with no else branch, so any
   * control other than the four listed constants is logged and then ignored.
   */
  override fun onControlClicked(control: Control) {
    logEvent("onControlClicked: $control")
    when (control) {
      // Both volume-on constants lead to the same unmute call. Adding another alternate control
      // means listing it in this branch.
      ControlsClickListener.CONTROL_VOLUME_ON,
      ControlsClickListener.CONTROL_VOLUME_ON_ALT,
      -> reducer.onUnmuteClicked()

      // Content mute and ad mute (onMuteAdClicked) call the same reducer method, so the reducer
      // cannot tell from the call alone which player was muted.
      ControlsClickListener.CONTROL_VOLUME_OFF -> reducer.onMuteClicked()

      // Play and pause from the control bar go to content-specific reducer methods. Ad play and
      // pause arrive separately through onPlayAdClicked and onPauseAdClicked.
      ControlsClickListener.CONTROL_PLAY -> reducer.onContentPlayClicked()

      ControlsClickListener.CONTROL_PAUSE -> reducer.onContentPauseClicked()
    }
  }

  fun onDecoderDisabled(eventTime: EventTime, trackType: Int, decoderCounters: DecoderCounters) {
    logEvent("onDecoderDisabled($eventTime, $trackType, $decoderCounters")
  }

  fun onDecoderEnabled(eventTime: EventTime, trackType: Int, decoderCounters: DecoderCounters) {
    logEvent("onDecoderEnabled($eventTime, $trackType, $decoderCounters")
  }

  fun onDecoderInitialized(eventTime: EventTime, trackType: Int, decoderName: String, initializationDurationMs: Long) {
    logEvent("onDecoderInitialized($eventTime, $trackType, $decoderName, $initializationDurationMs")
  }

  fun onDecoderInputFormatChanged(eventTime: EventTime, trackType: Int, format: Format) {
    logEvent("onDecoderInputFormatChanged($eventTime, $trackType, $format")
  }

  override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {
    logEvent("onDownstreamFormatChanged($eventTime, $mediaLoadData")
  }

  override fun onDrmKeysLoaded(eventTime: EventTime) {
    logEvent("onDrmKeysLoaded($eventTime")
  }

  override fun onDrmKeysRemoved(eventTime: EventTime) {
    logEvent("onDrmKeysRemoved($eventTime")
  }

  override fun onDrmKeysRestored(eventTime: EventTime) {
    logEvent("onDrmKeysRestored($eventTime")
  }

  override fun onDrmSessionAcquired(eventTime: EventTime) {
    logEvent("onDrmSessionAcquired($eventTime")
  }

  override fun onDrmSessionManagerError(eventTime: EventTime, error: java.lang.Exception) {
    logEvent("onDrmSessionManagerError($eventTime, $error")
  }

  override fun onDrmSessionReleased(eventTime: EventTime) {
    logEvent("onDrmSessionReleased($eventTime")
  }

  override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
    logEvent("onDroppedVideoFrames($eventTime, $droppedFrames, $elapsedMs")
  }

  override fun onError(amaliaException: AmaliaException) {
    logEvent("onError: $amaliaException")
    // Errors reported by the state machine reach the reducer, while onPlayerError from the AnalyticsListener
    // callbacks is logged only.
    reducer.onAmaliaException(amaliaException)
  }

  /**
   * The whole ResultWrapper is passed on, failure cases included, so the reducer decides how a
   * failed ad-tag fetch is counted. This pairs with onStartFetchAdTag.
   */
  fun onFetchAdTagResult(result: ResultWrapper<Response<Ad.Target>>) {
    logEvent("onFetchAdTagResult($result)")
    reducer.onFetchAdTagResult(result)
  }

  /**
   * Omny clip results are only logged, unlike ad-tag and production results.
   */
  fun onFetchOmnyClipResult(result: ResultWrapper<Response<Clip>>) {
    logEvent("onFetchOmnyClipResult($result)")
  }

  fun onFetchPodcastEpisodeResult(result: ResultWrapper<Response<MyChannelsPodcastEpisode>>) {
    logEvent("onFetchPodcastEpisodeResult($result)")
  }

  /**
   * Forwards the production fetch result, pairing with onStartFetchProduction. Production data can
   * also reach the reducer through onProductionInfoAvailable.
   */
  fun onFetchProductionResult(result: ResultWrapper<Response<ProductionInfo>>) {
    logEvent("onFetchProductionResult($result)")
    reducer.onFetchProductionResult(result)
  }

  /**
   * Unlike the other fetch results, this ResultWrapper holds Recommendations directly rather than
   * a retrofit Response. It is only logged.
   */
  fun onFetchRecommendationsResult(result: ResultWrapper<Recommendations>) {
    logEvent("onFetchRecommendationsResult($result)")
  }

  /**
   * Only logged. No consent signal reaches the reducer from this class.
   */
  fun onInsufficientConsentGiven() {
    logEvent("onInsufficientConsentGiven()")
  }

  override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
    logEvent("onIsPlayingChanged($eventTime, $isPlaying")
  }

  override fun onLoadCanceled(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    logEvent("onLoadCanceled($eventTime, $loadEventInfo, $mediaLoadData")
  }

  override fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    logEvent("onLoadCompleted($eventTime, $loadEventInfo, $mediaLoadData")
  }

  override fun onLoadError(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
    logEvent("onLoadError($eventTime, $loadEventInfo, $mediaLoadData, $error, $wasCanceled")
  }

  override fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    logEvent("onLoadStarted($eventTime, $loadEventInfo, $mediaLoadData")
  }

  override fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
    logEvent("onLoadingChanged($eventTime, $isLoading")
  }

  override fun onMetadata(eventTime: EventTime, metadata: Metadata) {
    logEvent("onMetadata($eventTime, $metadata")
  }

  /**
   * Uses the same reducer method as the control-bar mute, so ad and content mute clicks are
   * counted through one path.
   */
  fun onMuteAdClicked() {
    logEvent("onMuteAdClicked()")
    reducer.onMuteClicked()
  }

  /**
   * Ad pause and play use ad-specific reducer methods, unlike mute and unmute, which share one
   * method with content.
   */
  fun onPauseAdClicked() {
    logEvent("onPauseAdClicked()")
    reducer.onAdPauseClicked()
  }

  fun onPlayAdClicked() {
    logEvent("onPlayAdClicked()")
    reducer.onAdPlayClicked()
  }

  override fun onPlaybackParametersChanged(eventTime: EventTime, playbackParameters: PlaybackParameters) {
    logEvent("onPlaybackParametersChanged($eventTime, $playbackParameters")
  }

  override fun onPlaybackSuppressionReasonChanged(eventTime: EventTime, playbackSuppressionReason: Int) {
    logEvent("onPlaybackSuppressionReasonChanged($eventTime, $playbackSuppressionReason")
  }

  override fun onPlayerError(eventTime: EventTime, error: PlaybackException) {
    logEvent("onPlayerError($eventTime, $error")
  }

  /**
   * This is the one content AnalyticsListener callback, besides logging, that drives the reducer:
   * each ExoPlayer playback state is translated into a reducer call carrying the EventTime.
   */
  override fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {
    logEvent("onPlayerStateChanged($eventTime, $playWhenReady, $playbackState")
    // The when is a statement with no else, so a playbackState value other than the four Player
    // constants is logged and nothing else happens. playWhenReady is passed only for READY. For
    // example, READY with playWhenReady false calls onPlayerStateReady(eventTime, false), while
    // BUFFERING with either flag calls onPlayerStateBuffering(eventTime).
    when (playbackState) {
      Player.STATE_IDLE -> reducer.onPlayerStateIdle(eventTime)
      Player.STATE_BUFFERING -> reducer.onPlayerStateBuffering(eventTime)
      Player.STATE_READY -> reducer.onPlayerStateReady(eventTime, playWhenReady)
      Player.STATE_ENDED -> reducer.onPlayerStateEnded(eventTime)
    }
  }

  /**
   * The episode and its two source flags are logged but not forwarded. Production info, in
   * contrast, goes to the reducer through onProductionInfoAvailable.
   */
  fun onPodcastEpisodeAvailable(podcastEpisode: MyChannelsPodcastEpisode, network: Boolean, mediasource: Boolean) {
    logEvent("onPodcastEpisodeAvailable($podcastEpisode) network:$network, mediasource:$mediasource")
  }

  override fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {
    logEvent("onPositionDiscontinuity($eventTime, $reason")
  }

  /**
   * Ad preparation is only logged, while content preparation in onPrepareContent is forwarded.
   * Only content sources reach the reducer at prepare time.
   */
  fun onPrepareAd(request: AdsRequest?) {
    logEvent("onPrepareAd($request)")
  }

  /**
   * Forwards the nullable MediaSource unchanged. A null source reaches the reducer as null.
   */
  fun onPrepareContent(source: MediaSource?) {
    logEvent("onPrepareContent $source")
    reducer.onPrepareContent(source)
  }

  /**
   * Forwards the production info along with both flags, leaving any interpretation of where the
   * data came from to the reducer.
   */
  fun onProductionInfoAvailable(productionInfo: ProductionInfo, network: Boolean, mediasource: Boolean) {
    logEvent("onFetchProductionResult($productionInfo) network:$network, mediasource:$mediasource")
    reducer.onProductionInfoAvailable(productionInfo, network, mediasource)
  }

  /**
   * Called on every content progress update and forwarded each time, so this is the
   * highest-frequency path into the reducer. Any work added here runs at that rate.
   */
  override fun onProgressChanged(progress: Progress) {
    logEvent("onProgressChanged: $progress")
    reducer.onProgressChanged(progress)
  }

  override fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {
    logEvent("onRenderedFirstFrame($eventTime, $output, ${renderTimeMs})")
  }

  override fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {
    logEvent("onRepeatModeChanged($eventTime, $repeatMode")
  }

  /**
   * For React Native commands only playerManager.key identifies the player in the log. The
   * container argument is not used, and none of the onRn handlers forward to the reducer.
   */
  override fun onRnCommandReceived(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager, command: String, list: ArrayList<Any>?) {
    logEvent("onRnCommandReceived(${playerManager.key}, $command, $list) ")
  }

  override fun onRnHideControls(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager) {
    logEvent("onRnHideControls(${playerManager.key}) ")
  }

  override fun onRnMount(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager) {
    logEvent("onRnMount(${playerManager.key}) ")
  }

  override fun onRnPause(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager) {
    logEvent("onRnPause(${playerManager.key}) ")
  }

  override fun onRnPlay(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager) {
    logEvent("onRnPlay(${playerManager.key}) ")
  }

  override fun onRnReplay(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager) {
    logEvent("onRnReplay(${playerManager.key}) ")
  }

  /**
   * The seek position and fromUser flag are logged but not forwarded. Seeks do not reach the
   * reducer from this class.
   */
  override fun onRnSeek(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager, positionMs: Long, fromUser: Boolean) {
    logEvent("onRnSeek(${playerManager.key}, $positionMs, $fromUser) ")
  }

  override fun onRnShowControls(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager) {
    logEvent("onRnShowControls(${playerManager.key}) ")
  }

  override fun onRnStop(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager) {
    logEvent("onRnStop(${playerManager.key}) ")
  }

  /**
   * Minified and picture-in-picture toggles log their new boolean value only.
   */
  override fun onRnToggleMinified(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager, minified: Boolean) {
    logEvent("onRnToggleMinified(${playerManager.key}, $minified) ")
  }

  override fun onRnTogglePip(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager, pipEnabled: Boolean) {
    logEvent("onRnTogglePip(${playerManager.key}, $pipEnabled) ")
  }

  override fun onRnUnmount(videoViewContainer: IVideoViewContainer, playerManager: PlayerManager) {
    logEvent("onRnUnmount(${playerManager.key}) ")
  }

  fun onSeekProcessed(eventTime: EventTime) {
    logEvent("onSeekProcessed($eventTime")
  }

  override fun onSeekStarted(eventTime: EventTime) {
    logEvent("onSeekStarted($eventTime)")
  }

  override fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {
    logEvent("onShuffleModeChanged($eventTime, $shuffleModeEnabled")
  }

  /**
   * Marks the start of an ad-tag fetch for the reducer. It is expected to be followed by
   * onFetchAdTagResult with the outcome.
   */
  fun onStartFetchAdTag() {
    logEvent("onStartFetchAdTag()")
    reducer.onStartFetchAdTag()
  }

  fun onStartFetchOmnyClip() {
    logEvent("onStartFetchOmnyClip()")
  }

  fun onStartFetchPodcastEpisode() {
    logEvent("onStartFetchPodcastEpisode()")
  }

  /**
   * Forwarded so the reducer sees the start of a production fetch before onFetchProductionResult
   * delivers the outcome.
   */
  fun onStartFetchProduction() {
    logEvent("onStartFetchProduction()")
    reducer.onStartFetchProduction()
  }

  fun onStartFetchRecommendations() {
    logEvent("onStartFetchRecommendations()")
  }

  /**
   * Only Ready, Completed, Error and Buffering content states are forwarded, and every other
   * ContentState hits the empty else. Error is the only forwarded branch that does not pass its
   * state object to the reducer.
   */
  override fun onStateChanged(state: ContentState) {
    logEvent("onStateChanged: $state")
    when (state) {
      is ContentState.Ready -> reducer.onContentReady(state)
      is ContentState.Completed -> reducer.onContentCompleted(state)
      is ContentState.Error -> reducer.onContentStateError()
      is ContentState.Buffering -> reducer.onContentBuffering(state)
      else -> {}
    }
  }

  override fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {
    logEvent("onSurfaceSizeChanged($eventTime, $width, $height")
  }

  override fun onTimelineChanged(eventTime: EventTime, reason: Int) {
    logEvent("onTimelineChanged($eventTime, $reason")
  }

  fun onTracksChanged(eventTime: EventTime, trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    logEvent("onTracksChanged($eventTime, $trackGroups, $trackSelections")
  }

  /**
   * UI state changes are only logged.
   */
  override fun onUiStateChanged(uiState: UIState) {
    logEvent("onuiStateChanged: $uiState")
  }

  /**
   * Shares the reducer's unmute method with both volume-on controls in onControlClicked.
   */
  fun onUnmuteAdClicked() {
    logEvent("onUnmuteAdClicked()")
    reducer.onUnmuteClicked()
  }

  /**
   * Forwards the nullable source to the reducer. The log line is fixed text and does not include
   * the source.
   */
  fun onUpdateMediaSource(source: MediaSource?) {
    logEvent("onUpdateMediaSource(src)")
    reducer.onUpdateMediaSource(source)
  }

  override fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: MediaLoadData) {
    logEvent("onUpstreamDiscarded($eventTime, $mediaLoadData")
  }

  /**
   * Video format changes from the state machine are only logged and are not forwarded.
   */
  override fun onVideoFormatChanged(videoFormat: VideoFormat) {
    logEvent("onVideoFormatChanged: $videoFormat")
  }

  override fun onVideoSizeChanged(eventTime: EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
    logEvent("onVideoSizeChanged($eventTime, $width, $height, $unappliedRotationDegrees, $pixelWidthHeightRatio")
  }

  override fun onVolumeChanged(eventTime: EventTime, volume: Float) {
    logEvent("onVolumeChanged($eventTime, $volume")
  }

  /**
   * Central gate for every log line in this class, including those from adPlayerAnalytics. Callers
   * build the message string before this check, so interpolation happens even when logging is off.
   */
  private fun logEvent(s: String) {
    // The configuration flag is read on every call, so changing it at runtime takes effect from
    // the next event onward. Forwarding to the reducer happens whether this flag is set or not.
    if (MCDPGConfiguration.logAnalyticsEvents) {
      log(this, s)
    }
  }
}
