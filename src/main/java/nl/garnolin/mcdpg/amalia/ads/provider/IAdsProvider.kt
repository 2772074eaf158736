/*
 * Declares what an ad backend must offer the player: a settable ad tag, ad position and length,
 * calls for playback, lifecycle and background changes, and a listener interface for ad break and
 * ad events.
 */
package nl.garnolin.mcdpg.amalia.ads.provider

import java.net.URL

import nl.garnolin.mcdpg.amalia.core.core.model.Ad

interface IAdsProvider {

    /**
     * Kinds of ad break, by where they fall relative to content.
     */
    enum class AdType {
        PREROLL,
        MIDROLL,
        POSTROLL
    }

    var adTag: Ad?
    val position: Long
    val length: Long

    fun bind()
    fun play()
    fun pause()
    fun prepare()
    fun setVolume(volume: Float)
    fun setIsFullscreen(isFullscreen: Boolean)
    fun onEnteredBackground()
    fun onEnteredForeground()
    fun onOpenAdLink()
    fun release(isReleasing: Boolean)

    companion object {
        const val NO_DURATION = -1.0
    }

    /**
     * Callbacks with empty bodies are optional; onAdSkipped, onAdLearnMoreClicked, onAdMute and
     * onAdPlaybackStateChanged have no body, so every implementer must override them.
     */
    interface AdsListener {
        fun onAdEnded(id: String, adBreakId: String) {}
        fun onAdBreaksLoaded(cuePoints: DoubleArray) {}
        fun onAdBreakStarted(id: String, startTime: Double, duration: Double, index: Int, type: AdType?) {}
        fun onAdStarted(id: String, adBreakId: String, position: Double) {}
        fun onAdSkipped(id: String?, adBreakId: String?)
        fun onAdLearnMoreClicked(id: String?, adBreakId: String?, url: URL?)
        fun onAdMute(isMuted: Boolean)
        fun onAdPlaybackStateChanged(isPlaying: Boolean)
        fun onAdBreakEnded(adBreakId: String?) {}
    }
}
