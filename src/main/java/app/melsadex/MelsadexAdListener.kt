/*
 * Turns the Melsadex SDK's listener callbacks into AdSignal values sent to a single AdPresenter.
 * Each override builds one signal and forwards it immediately, with no state kept between calls.
 * The two error paths also hide the InReadAdView before reporting. Several callbacks share a
 * signal: a and d both send UserReturnEvent, h and n both send RatioChangedEvent, and j sends the
 * same muted and unmuted events that codes 6 and 7 of i send.
 */
package app.melsadex

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import android.view.View
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.InReadAdView
import tv.melsadex.sdk.android.MelsadexListener

class MelsadexAdListener(
    private val listener: AdPresenter,
    private val inReadAdView: InReadAdView
) : MelsadexListener() {
    companion object Factory {
        fun create(
            listener: AdPresenter,
            inReadAdView: InReadAdView
        ) = MelsadexAdListener(listener, inReadAdView)
    }

    override fun a() {
        listener.onSignal(AdSignal.AdEvent.UserReturnEvent)
    }

    override fun b() {
        listener.onSignal(AdSignal.AdEvent.BrowserClosedEvent)
    }

    override fun c() {
        listener.onSignal(AdSignal.AdEvent.BrowserOpenedEvent)
    }

    override fun d() {
        listener.onSignal(AdSignal.AdEvent.UserReturnEvent)
    }

    override fun e() {
        listener.onSignal(AdSignal.AdEvent.AdDisplayedEvent)
    }

    // Hides the view and maps the SDK's failure code to an error signal.
    override fun f(adFailedReason: AdFailedReason) {
        // The view is hidden before the signal goes out, so a presenter reacting to the error
        // finds it already gone.
        inReadAdView.visibility = View.GONE
        listener.onSignal(
            when (adFailedReason.a()) {
                1 -> AdSignal.AdError.NoSlotError(adFailedReason.b())
                2 -> AdSignal.AdError.NetworkError
                3 -> AdSignal.AdError.NoFillError
                4 -> AdSignal.AdError.BadResponseError(adFailedReason.b())
                5 -> AdSignal.AdError.VastError(adFailedReason.b())
                6 -> AdSignal.AdError.MissingUserIdError(adFailedReason.b())
                7 -> AdSignal.AdError.AppDisabledError(adFailedReason.b())
                else -> AdSignal.AdError.GenericError("Failed to load Melsadex ad. Error code: ${adFailedReason.a()} reason: ${adFailedReason.b()}")
            }
        )
    }

    override fun g() {
        listener.onSignal(AdSignal.AdEvent.LeftApplicationEvent)
    }

    override fun h(ratio: Float) {
        listener.onSignal(AdSignal.AdEvent.RatioChangedEvent(ratio))
    }

    // Maps the SDK's playback state code to a playback event.
    override fun i(code: Int) {
        listener.onSignal(
            when (code) {
                0 -> AdSignal.AdEvent.PlaybackEvent.PlaybackLoadedEvent
                1 -> AdSignal.AdEvent.PlaybackEvent.PlaybackImpressionEvent
                2 -> AdSignal.AdEvent.PlaybackEvent.PlaybackStartedEvent
                3 -> AdSignal.AdEvent.PlaybackEvent.PlaybackPausedEvent
                4 -> AdSignal.AdEvent.PlaybackEvent.PlaybackResumedEvent
                5 -> AdSignal.AdEvent.PlaybackEvent.PlaybackProgressEvent
                6 -> AdSignal.AdEvent.PlaybackEvent.PlaybackMutedEvent
                7 -> AdSignal.AdEvent.PlaybackEvent.PlaybackUnmutedEvent
                8 -> AdSignal.AdEvent.PlaybackEvent.PlaybackStoppedEvent
                9 -> AdSignal.AdEvent.PlaybackEvent.PlaybackFirstQuartileEvent
                10 -> AdSignal.AdEvent.PlaybackEvent.PlaybackMidPointEvent
                11 -> AdSignal.AdEvent.PlaybackEvent.PlaybackThirdQuartileEvent
                12 -> AdSignal.AdEvent.PlaybackEvent.PlaybackCompleteEvent
                else -> AdSignal.AdEvent.PlaybackEvent.PlaybackUnknownEvent
            }
        )
    }

    override fun j(muted: Boolean) {
        listener.onSignal(
            if (muted) AdSignal.AdEvent.PlaybackEvent.PlaybackMutedEvent else AdSignal.AdEvent.PlaybackEvent.PlaybackUnmutedEvent
        )
    }

    override fun k(message: String?) {
        inReadAdView.visibility = View.GONE
        // A null message becomes the text "null", because toString on a nullable receiver does not
        // throw.
        listener.onSignal(AdSignal.AdError.GenericError(message.toString()))
    }

    override fun l() {
        listener.onSignal(AdSignal.AdEvent.FullscreenClosedEvent)
    }

    override fun m() {
        listener.onSignal(AdSignal.AdEvent.FullscreenOpenedEvent)
    }

    override fun n(ratio: Float) {
        listener.onSignal(AdSignal.AdEvent.RatioChangedEvent(ratio))
    }
}
