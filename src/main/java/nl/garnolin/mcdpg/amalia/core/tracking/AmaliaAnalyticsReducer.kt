/*
 * Fans out player, ad and network events to the Snowplow, CIM, Sentry and Omny tracking managers,
 * each built on the same state machine. Ad ready, completed and state-error events pass through
 * reportChanges, which forwards one only when its ad state type differs from the last one
 * forwarded, so repeated callbacks of one type are reported once. cleanup(), which also runs when
 * content completes, clears that remembered type and resets the Snowplow and CIM managers. Player
 * state changes go only to the Omny manager, while fetch and content buffering events go only to
 * Sentry.
 */
package nl.garnolin.mcdpg.amalia.core.tracking

import com.google.ads.interactivemedia.v3.api.AdErrorEvent

import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isAnalyticsEnabled
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.tracking.omny.OmnyTrackingManager
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryTrackingManager
import nl.garnolin.mcdpg.amalia.core.tracking.snowplow.SPTrackingManager
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener
import nl.garnolin.mcdpg.amalia.tracking.cim.CIMTrackingManager

import retrofit2.Response

import com.google.android.exoplayer2.analytics.AnalyticsListener

internal class AmaliaAnalyticsReducer(private val stateMachine: StateMachine) {

    /**
     * The last ad state that reportChanges forwarded. It is null before the first one and after
     * cleanup, so the next gated event always goes through.
     */
    private var previousAdState: AdState? = null

    private val adState: AdState get() = stateMachine.getAdState()
    private val contentState: ContentState get() = stateMachine.state
    private val playerKey: String? get() = stateMachine.playerManager.key
    private val progress: Progress get() = contentState.progress
    private val uiState: UIState get() = stateMachine.state.ui

    private val snowplow = SPTrackingManager(stateMachine)
    private val cim = CIMTrackingManager(stateMachine)
    private val sentry = SentryTrackingManager(stateMachine)

    // Runs the callback only when the ad state type differs from the last reported one
    private fun reportChanges(adState: AdState, callback: () -> Unit) {
        // The three gated methods share this field. For example, after onAdReady with type T, an
        // onAdCompleted whose state also has type T is dropped.
        if (previousAdState?.type == adState.type)
            return

        callback.invoke()
        // This is stored only after the callback returns, so if a manager throws, the same type is
        // tried again next time.
        this.previousAdState = adState
    }

    private val omnyTrackingManager = OmnyTrackingManager(stateMachine)

    /**
     * This clears the ad type memory so the next ad of any type is reported. The Sentry and Omny
     * managers are not called here.
     */
    fun cleanup() {
        previousAdState = null

        snowplow.cleanup()
        cim.cleanup()
    }

    fun onAdCompleted(adState: AdState) = reportChanges(adState) {
        snowplow.onAdCompleted()
    }

    /**
     * This is not gated by reportChanges, so every ad error reaches both Snowplow and Sentry,
     * repeats included.
     */
    fun onAdError(adErrorEvent: AdErrorEvent?) {
        snowplow.onAdStateError()
        sentry.onAdError(adErrorEvent)
    }

    fun onAdPauseClicked() {
        snowplow.onAdPauseClicked()
    }

    fun onAdPlayClicked() {
        snowplow.onAdPlayClicked()
    }

    fun onAdReady(adState: AdState) = reportChanges(adState) {
        cim.onAdReady()
        snowplow.onAdReady()
        sentry.onStartAdPlayback()
    }

    fun onAdStateError(adState: AdState) = reportChanges(adState) {
        snowplow.onAdStateError()
    }

    fun onAmaliaException(exception: AmaliaException) {
        sentry.onAmaliaException(exception)
    }

    fun onContentBuffering(state: ContentState) {
        sentry.onContentBuffering(state)
    }

    fun onContentCompleted(state: ContentState) {
        snowplow.onContentCompleted()
        // This resets the ad type memory, so ads around the next content are reported even when
        // their type matches the last one.
        cleanup()
    }

    fun onContentPauseClicked() {
        snowplow.onContentPauseClicked()
    }

    fun onContentPlayClicked() {
        snowplow.onContentPlayClicked()
    }

    fun onContentReady(state: ContentState) {
        snowplow.onContentReady()
        sentry.onContentReady(state)
        cim.onContentReady()
    }

    fun onContentStateError() {
        snowplow.onContentStateError()
    }

    fun onControlClicked(control: Control) {
        // There is no else branch, so controls other than these five are ignored. Play and pause
        // go to the content handlers, not the ad ones.
        when (control) {
            // Both volume-on constants count as unmute.
            ControlsClickListener.CONTROL_VOLUME_ON,
            ControlsClickListener.CONTROL_VOLUME_ON_ALT -> {
                onUnmuteClicked()
            }
            ControlsClickListener.CONTROL_VOLUME_OFF -> {
                onMuteClicked()
            }
            ControlsClickListener.CONTROL_PLAY -> {
                onContentPlayClicked()
            }
            ControlsClickListener.CONTROL_PAUSE -> {
                onContentPauseClicked()
            }
        }
    }

    fun onFetchAdTagResult(result: ResultWrapper<Response<Ad.Target>>) {
        sentry.onFetchAdTagResult(result)
    }

    fun onFetchProductionResult(result: ResultWrapper<Response<ProductionInfo>>) {
        sentry.onFetchProductionResult(result)
    }

    fun onMuteClicked() {
        snowplow.onMuteClicked()
    }

    /**
     * Player state callbacks go only to the Omny manager, and the other managers never see them.
     */
    fun onPlayerStateBuffering(eventTime: AnalyticsListener.EventTime) {
        omnyTrackingManager.onPlayerStateBuffering(eventTime)
    }

    fun onPlayerStateEnded(eventTime: AnalyticsListener.EventTime) {
        omnyTrackingManager.onPlayerStateEnded(eventTime)
    }

    fun onPlayerStateIdle(eventTime: AnalyticsListener.EventTime) {
        omnyTrackingManager.onPlayerStateIdle(eventTime)
    }

    fun onPlayerStateReady(
        eventTime: AnalyticsListener.EventTime,
        playWhenReady: Boolean
    ) {
        omnyTrackingManager.onPlayerStateReady(eventTime, playWhenReady)
    }

    fun onPrepareContent(source: MediaSource?) {}

    fun onProductionInfoAvailable(
        productionInfo: ProductionInfo,
        isLiveStream: Boolean,
        isLive: Boolean
    ) {
        // A null media source fails the comparison with true, as does one with analytics disabled,
        // and either case skips CIM.
        if (contentState.mediaSource?.isAnalyticsEnabled == true) {
            cim.onProductionInfoAvailable(productionInfo)
        }
    }

    fun onProgressChanged(progress: Progress) {
        snowplow.onProgressChanged(progress)
    }

    fun onStartFetchAdTag() {
        sentry.onStartFetchAdTag()
    }

    fun onStartFetchProduction() {
        sentry.onStartFetchProduction()
    }

    fun onUnmuteClicked() {
        snowplow.onUnmuteClicked()
    }

    fun onUpdateMediaSource(mediaSource: MediaSource?) {
        sentry.onUpdateMediaSource(mediaSource)
    }
}
