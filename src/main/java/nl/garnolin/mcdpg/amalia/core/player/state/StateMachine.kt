/*
 * Tracks a media player's content state, ad state, progress and video format, and fans every
 * change out to registered StateListener objects. ExoPlayer callbacks, ad SDK events and fetch
 * results come in through the on* methods. Most of them go first to trackingReceiver and then to
 * stateReducer or adStateReducer, which write new values back through the state, progress,
 * adProgress and videoFormat setters. Each setter stores its value and notifies the listeners, and
 * the state setter also starts or stops a periodic progress loop. The loop runs on an IO coroutine
 * and calls back on the main thread. release() stops the loop and drops every listener.
 */
package nl.garnolin.mcdpg.amalia.core.player.state

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Clip
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.core.model.MyChannelsPodcastEpisode
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInternalException
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.productionInfo
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.exo.AmaliaPlayer
import nl.garnolin.mcdpg.amalia.core.tracking.TrackingReceiver
import retrofit2.Response

class StateMachine(var playerManager: PlayerManager) {

    /**
     * Runs the progress loop, which mostly sleeps, off the main thread.
     */
    private val io = CoroutineScope(Dispatchers.IO)
    /**
     * Each progress tick is posted here so that stateReducer.onProgress() runs on the main thread.
     */
    private val main = CoroutineScope(Dispatchers.Main)

    /**
     * A copy-on-write list means each forEach walks a snapshot, so a listener that adds or removes
     * listeners during a callback does not disturb the loop in progress.
     */
    private val listeners = CopyOnWriteArrayList<StateListener>()

    val stateReducer = StateReducer(this)
    val adStateReducer = AdStateReducer(this)

    val peristentProgressStore = PersistentProgressStore(this)

    var progressionFlow: Flow<Progress>? = null
    var progressionFlowRunning = false

    var progressionJob: Job? = null

    /**
     * Holds the state that was current just before the last assignment to state; the state setter
     * keeps it up to date.
     */
    var previousState: ContentState = ContentState.Idle()

    /**
     * Assigning this also writes the value into the current state's adState and notifies
     * onAdProgressChanged. It does not run the state setter, so no onStateChanged is sent for it.
     */
    var adProgress: Progress = Progress().apply { type = "Ad" }
        set(value) {
            field = value
            state.adState.progress = value
            updateAdProgress()
        }

    /**
     * Assigning this mirrors the value into state.progress, notifies listeners, and then hands it
     * to the persistent progress store.
     */
    var progress: Progress = Progress().apply { type = "Content" }
        set(value) {
            field = value
            state.progress = field
            updateProgress()
            peristentProgressStore.currentProgress = field
        }

    /**
     * previousState must be captured before field is overwritten, because updateState() reads the
     * new value.
     */
    var state: ContentState = ContentState.Idle()
        set(value) {
            previousState = field
            field = value
            updateState()
        }

    var videoFormat: VideoFormat = VideoFormat()
        set(value) {
            field = value
            updateVideoFormat()
        }

    // Analytics reducer :
    internal val trackingReceiver = TrackingReceiver(this)


    /**
     * Setting a player registers the content, video and analytics listeners on its engine. Setting
     * null registers nothing and does not unregister them from the old engine.
     */
    var amaliaPlayer: AmaliaPlayer? = null
        set(value) {
            field = value
            value?.exoPlayerEngine?.addListener(contentEventListener)
            value?.exoPlayerEngine?.addListener(videoListener)
            value?.exoPlayerEngine?.addAnalyticsListener(trackingReceiver)
        }

    var contentEventListener: Player.Listener = object : Player.Listener {
        // Every ExoPlayer play-when-ready or playback-state change is passed to stateReducer,
        // which may assign a new state.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            stateReducer.onContentStateChanged(playWhenReady, playbackState)
        }

        override fun onPlayerError(error: PlaybackException) {
            stateReducer.onPlayerError(error)
        }
    }

    var videoListener: Player.Listener = object : Player.Listener {
        override fun onVideoSizeChanged(
            videoSize: VideoSize
        ) {
            stateReducer.onVideoSizeChanged(videoSize.width, videoSize.height)
        }
    }

    /**
     * The flow never emits a value; collecting it only drives the loop. The running flag is
     * checked once per tick, and delay is a cancellation point, so cancelling progressionJob ends
     * the loop at its next sleep.
     */
    private fun createProgressionFlow(): Flow<Progress> {
        return flow {
            while (progressionFlowRunning) {
                main.launch {
                    stateReducer.onProgress()
                }
                delay(MCDPGConfiguration.seekbarInterval)
            }
        }
    }

    /**
     * The flag is cleared before the job is cancelled, so a loop that is between checks also exits
     * on its next pass.
     */
    private fun killProgressionFlow() {
        progressionFlowRunning = false
        progressionFlow = null
        progressionJob?.cancel()
        progressionJob = null
    }

    // start flow only in readyState while playing
    private fun maybeStartProgressionFlow() {
        if (state is ContentState.Ready) {
            if ((state as ContentState.Ready).isPlaying) {
                // There are two guards against starting a second loop. The first skips the launch
                // while a job is still active. The second, inside the coroutine, skips the work if
                // another loop has already set the running flag.
                if (progressionJob?.isActive != true) progressionJob = io.launch {
                    if (!progressionFlowRunning) {
                        progressionFlowRunning = true
                        progressionFlow = createProgressionFlow()
                        progressionFlow?.collect()
                    }
                }
            } else {
                // A paused Ready state stops progress ticks as well.
                killProgressionFlow()
            }
        } else {
            killProgressionFlow()
        }
    }

    private fun updateAdProgress() {
        listeners.forEach { listener ->
            listener.onAdProgressChanged(adProgress)
        }
    }

    private fun updateProgress() {
        listeners.forEach { listener ->
            listener.onProgressChanged(progress)
        }
    }

    private fun updateState() {
        // This runs on every state assignment, so playing → paused → playing stops the loop and
        // then starts a new one.
        maybeStartProgressionFlow()
        try {
            if (state is ContentState.Ready || state is ContentState.Buffering) {
                // Only Ready and Buffering count as use of the player; other states leave
                // timeLastUsed as it was.
                playerManager.timeLastUsed = System.currentTimeMillis()
            }

            if (state is ContentState.Completed) {
                // A completed item is marked as watched, and its stored progress is then reset.
                peristentProgressStore.watched = true
                peristentProgressStore.reset()
            }

            // There are three separate passes, so all listeners get onStateChanged before any of
            // them gets onAdStateChanged, and all get that before onUiStateChanged.
            listeners.forEach { listener ->
                listener.onStateChanged(state)
            }

            listeners.forEach { listener ->
                listener.onAdStateChanged(state.adState)
            }

            listeners.forEach { listener ->
                listener.onUiStateChanged(state.ui)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            log(this, "Something went wrong when updating the state")
        }
    }

    private fun updateVideoFormat() {
        listeners.forEach { listener ->
            listener.onVideoFormatChanged(videoFormat)
        }
    }

    /**
     * The current state is delivered at once, even to a listener that is already registered. Only
     * onStateChanged is replayed; ad, UI and progress values arrive with the next change.
     */
    fun addStateListener(listener: StateListener) {
        listener.onStateChanged(state)

        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun getAdState(): AdState {
        return state.adState
    }

    fun onAdErrorEvent(adErrorEvent: AdErrorEvent?) {
        // The tracking receiver also sees null events, but the ad reducer only gets non-null ones.
        // onAdEvent, onAdsLoaded and onPrepareAd follow the same pattern.
        trackingReceiver.onAdErrorEvent(adErrorEvent)

        if (adErrorEvent != null) {
            adStateReducer.onAdErrorEvent(adErrorEvent)
        }
    }

    fun onAdEvent(adEvent: AdEvent?) {
        trackingReceiver.onAdEvent(adEvent)

        if (adEvent != null) {
            adStateReducer.onAdEvent(adEvent)
        }
    }

    fun onAdPlayerReady() {
    }

    fun onAdsBuffering() {
    }

    fun onAdStopped() {
        trackingReceiver.onAdStopped()

        adStateReducer.onAdStopped()
    }

    fun onAdsLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent?) {
        trackingReceiver.onAdsLoaded(adsManagerLoadedEvent)

        if (adsManagerLoadedEvent != null) {
            adStateReducer.onAdsLoaded(adsManagerLoadedEvent)
        }
    }

    fun onAnalyticsEvent(analyticsEvent: AnalyticsEvent) {
        listeners.forEach { listener ->
            listener.onAnalyticsEvent(analyticsEvent)
        }
    }

    fun onAppEnteredBackground() {
        listeners.forEach { listener ->
            listener.onAppEnteredBackground()
        }
    }

    fun onAppEnteredForeground() {
        listeners.forEach { listener ->
            listener.onAppEnteredForeground()
        }
    }

    fun onControlClicked(control: Control) {
        listeners.forEach { listener ->
            listener.onControlClicked(control)
        }
    }

    /**
     * The reducer sees the error before listeners get onError, so a listener that reads state may
     * already see the result of the error.
     */
    fun onException(amaliaException: AmaliaException) {
        stateReducer.onAmaliaException(amaliaException)

        listeners.forEach { listener ->
            listener.onError(amaliaException)
        }
    }

    /**
     * A variable whose static type is Exception resolves here. The smart cast in the first branch
     * sends AmaliaException instances to the specific overload, and any other exception is wrapped
     * in AmaliaInternalException first.
     */
    fun onException(exception: Exception) {
        log(this, "Exception : $exception")

        if (exception is AmaliaException) {
            onException(exception)
        } else {
            onException(AmaliaInternalException(exception))
        }
    }

    fun onFetchAdTagResult(result: ResultWrapper<Response<Ad.Target>>) {
        trackingReceiver.onFetchAdTagResult(result)

        stateReducer.onFetchAdTagResult(result)
    }

    fun onFetchOmnyClipResult(result: ResultWrapper<Response<Clip>>) {
        trackingReceiver.onFetchOmnyClipResult(result)

        stateReducer.onFetchOmnyClipResult(result)
    }

    fun onFetchPodcastEpisodeResult(result: ResultWrapper<Response<MyChannelsPodcastEpisode>>) {
        trackingReceiver.onFetchPodcastEpisodeResult(result)

        stateReducer.onFetchPodcastEpisodeResult(result)

        // A successful response with a non-null body is also fed through onPodcastEpisodeAvailable
        // as the initial, non-playback episode, so tracking and the reducer see both the raw
        // result and the episode. A failure or an empty body stops here.
        when (result) {
            is ResultWrapper.Success -> {
                result.value.body()?.let {
                    onPodcastEpisodeAvailable(it, isInitial = true, isFromPlayback = false)
                }
            }
            else -> {}
        }
    }

    fun onFetchProductionResult(result: ResultWrapper<Response<ProductionInfo>>) {
        trackingReceiver.onFetchProductionResult(result)

        stateReducer.onFetchProductionResult(result)

        // Handles production info the same way as podcast episodes: a non-null body from a success
        // counts as initial and not from playback.
        when (result) {
            is ResultWrapper.Success -> {
                result.value.body()?.let {
                    onProductionInfoAvailable(it, isInitial = true, isFromPlayback = false)
                }
            }
            else -> {}
        }
    }

    fun onFetchRecommendationsResult(result: ResultWrapper<Recommendations>) {
        trackingReceiver.onFetchRecommendationsResult(result)

        stateReducer.onFetchRecommendationsResult(result)
    }

    fun onFetchRecommendationsResult(result: Any) {
    }

    fun onInsufficientConsentGiven() {
        trackingReceiver.onInsufficientConsentGiven()

        adStateReducer.onInsufficientConsentGiven()
    }

    fun onPodcastEpisodeAvailable(podcastEpisode: MyChannelsPodcastEpisode, isInitial: Boolean, isFromPlayback: Boolean) {
        trackingReceiver.onPodcastEpisodeAvailable(podcastEpisode, isInitial, isFromPlayback)

        stateReducer.onPodcastEpisodeAvailable(podcastEpisode, isInitial, isFromPlayback)
    }

    fun onPrepareAd(adsRequest: AdsRequest?) {
        trackingReceiver.onPrepareAd(adsRequest)

        if (adsRequest != null) {
            adStateReducer.onPrepare()
        }
    }

    /**
     * Only tracking is told about prepared content; the state reducers are not called.
     */
    fun onPrepareContent(mediaSource: MediaSource?) {
        trackingReceiver.onPrepareContent(mediaSource)
    }

    fun onProductionInfoAvailable(productionInfo: ProductionInfo, isInitial: Boolean, isFromPlayback: Boolean) {
        trackingReceiver.onProductionInfoAvailable(productionInfo, isInitial, isFromPlayback)

        stateReducer.onProductionInfoAvailable(productionInfo, isInitial, isFromPlayback)
    }

    fun onStartFetchAdTag() {
        trackingReceiver.onStartFetchAdTag()

        stateReducer.onStartFetchAdTag()
    }

    fun onStartFetchOmnyClip() {
        trackingReceiver.onStartFetchOmnyClip()

        stateReducer.onStartFetchOmnyClip()
    }

    fun onStartFetchPodcastEpisode() {
        trackingReceiver.onStartFetchPodcastEpisode()

        stateReducer.onStartFetchPodcastEpisode()
    }

    fun onStartFetchProduction() {
        trackingReceiver.onStartFetchProduction()

        stateReducer.onStartFetchProduction()
    }

    fun onStartFetchRecommendations() {
        trackingReceiver.onStartFetchRecommendations()

        stateReducer.onStartFetchRecommendations()
    }

    fun release() {
        // The player is set to null here, but the setter with null does not detach the listeners
        // that were registered on the old engine.
        stateReducer.release()

        log(this, "Make player null from statemachine")
        this.amaliaPlayer = null

        // The loop is stopped before the listeners are cleared, so no tick that is already in
        // flight has to run against an empty listener list.
        killProgressionFlow()

        // disconnect all listeners, these will no longer trigger
        listeners.clear()
    }

    fun removeStateListener(listener: StateListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun reset() {
        // Ad state is reset before content state.
        adStateReducer.reset()

        stateReducer.reset()
    }

    fun updateControlsVisible(isVisible: Boolean) {
        // Each update* method passes stateReducer a block that sets one field of the UI state.
        stateReducer.updateUiState { isControlsVisible = isVisible }
    }

    fun updateFullscreen(isFullscreen: Boolean) {
        stateReducer.updateUiState { this.isFullscreen = isFullscreen }
    }

    fun updateLive(live: Boolean) {
        stateReducer.updateUiState { isLive = live }
    }

    fun updatePip(isPip: Boolean) {
        stateReducer.updateUiState { this.isPip = isPip }
    }

    fun updateSource(playerKey: String, mediaSource: MediaSource?) {
        // The reducer sees the new source first. A ProductionMediaSource that has production info
        // is then reported as non-initial and from playback, and tracking is told about the new
        // source last.
        stateReducer.updateSource(playerKey, mediaSource)

        // sync analytics metadata from source
        if (mediaSource is ProductionMediaSource) {
            val productionInfo = mediaSource.productionInfo
            if (productionInfo != null) {
                onProductionInfoAvailable(productionInfo, isInitial = false, isFromPlayback = true)
            }
        }

        trackingReceiver.onUpdateMediaSource(mediaSource)
    }

    fun updateVolume(volume: Float) {
        stateReducer.updateVolume(volume)
    }

    /**
     * Implementers must provide every callback. Almost all of them are called on whatever thread
     * triggered the change; only the progress loop is explicitly moved to the main thread.
     */
    interface StateListener {
        fun onAdProgressChanged(progress: Progress)
        fun onAdStateChanged(adState: AdState)
        fun onAnalyticsEvent(analyticsEvent: AnalyticsEvent)
        fun onAppEnteredBackground()
        fun onAppEnteredForeground()
        fun onControlClicked(control: Control)
        fun onError(amaliaException: AmaliaException)
        fun onProgressChanged(progress: Progress)
        fun onStateChanged(currentState: ContentState)
        fun onUiStateChanged(uiState: UIState)
        fun onVideoFormatChanged(videoFormat: VideoFormat)
    }
}
