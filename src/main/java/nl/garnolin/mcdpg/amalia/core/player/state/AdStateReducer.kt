package nl.garnolin.mcdpg.amalia.core.player.state

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.android.exoplayer2.Player

/**
 * Turns ad events and the ad player's state into the AdState of the current content state.
 */
class AdStateReducer(val stateMachine: StateMachine) {

    fun onPrepare() = emit(AdState.Fetching())

    fun onAdsLoaded(event: AdsManagerLoadedEvent) = emit(AdState.Buffering())

    fun onAdPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> emit(AdState.Buffering()) { isPlaying = playWhenReady }
            Player.STATE_READY -> emit(AdState.Ready()) { isPlaying = playWhenReady }
        }
    }

    /**
     * Keeps the type of the event on the ad state; the end of all ads, or content asked back,
     * completes it.
     */
    fun onAdEvent(event: AdEvent) {
        val current = stateMachine.state.adState
        val next = when (event.type) {
            AdEvent.AdEventType.ALL_ADS_COMPLETED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> AdState.Completed()
            else -> current.clone()
        }
        emit(next) { adEvent = event.type?.toString() }
    }

    fun onAdErrorEvent(event: AdErrorEvent) = emit(AdState.Error())

    fun onInsufficientConsentGiven() = emit(AdState.Error())

    fun onAdStopped() = emit(AdState.Idle())

    fun reset() = emit(AdState.Idle())

    /**
     * Moves the fields of the current ad state into next, applies update and emits the content state
     * with it, unless nothing changed or the reducer is released.
     */
    private fun emit(next: AdState, update: AdState.() -> Unit = {}) {
        if (stateMachine.stateReducer.isReleased) return
        val current = stateMachine.state
        val adState = current.adState.copyInto(next).apply { adEvent = null }.apply(update)
        if (adState == current.adState) return
        stateMachine.state = current.clone().apply { this.adState = adState }
    }
}
