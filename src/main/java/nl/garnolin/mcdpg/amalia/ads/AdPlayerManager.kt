/*
 * Coordinates ad playback ahead of content for a PlayerManager. Depending on the ad state,
 * maybePlay either falls through to content, asks AdFetcher for an ad, builds an IMA provider
 * through prepare, or resumes the current provider. Calls that arrive while no provider exists are
 * stored as a single pending action and replayed once a provider is first assigned. Volume is
 * remembered and applied to each new provider. Release hands control back to the state machine and
 * clears both the ad and the provider.
 */
package nl.garnolin.mcdpg.amalia.ads

import kotlin.properties.Delegates

import nl.garnolin.mcdpg.amalia.ads.provider.IAdsProvider
import nl.garnolin.mcdpg.amalia.ads.provider.ImaAdsProvider
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.stack.AdViewStackManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState

class AdPlayerManager(val playerManager: PlayerManager) {
    /**
     * The pending action fires only on a null-to-non-null change, so clearing the provider in
     * releaseAdProvider never triggers it.
     */
    var adProvider: IAdsProvider? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue == null && newValue != null) {
            pendingAdProviderAction?.invoke(newValue)
            pendingAdProviderAction = null
        }
    }

    var ad: Ad? = null
        set(value) {
            // Setting a new ad clears adUnavailable, so maybePlay stops skipping straight to
            // content; setting null leaves the flag as it is.
            field = value
            if (value != null) {
                adUnavailable = false
            }
        }
    var adsEnabledChecked: Boolean = false
    var adUnavailable: Boolean = false

    /**
     * Holds at most one deferred call: a pause followed by a release before any provider exists
     * keeps only the release.
     */
    private var pendingAdProviderAction: ((IAdsProvider) -> Unit)? = null
    private var pendingVolume: Float = 1.0f

    val adFetcher: AdFetcher = AdFetcher(this)
    val adStackManager: AdViewStackManager = AdViewStackManager(playerManager)

    @Suppress("ReturnCount")
    fun maybePlay() {
        if (adUnavailable) {
            // early exit: no ad available
            playerManager.playContent()
            return
        }

        playerManager.timeLastUsed = System.currentTimeMillis()

        if (ad == null) {
            // no ad set yet: fetch one
            adFetcher.fetch(playerManager.src)
            return
        }

        // With an ad set, Idle leads to building a provider, active states resume it, and finished
        // states go to content.
        when (playerManager.adState) {
            is AdState.Idle -> prepare()
            is AdState.Fetching,
            is AdState.Buffering,
            is AdState.Ready,
            -> adProvider?.play()
            is AdState.Completed,
            is AdState.Error,
            -> playerManager.playContent()
        }
    }

    fun prepare() {
        if (ad is Ad.Target || ad is Ad.RnAdTag) {
            val mediaPlayer = ImaAdsProvider(playerManager)
            mediaPlayer.adTag = ad
            mediaPlayer.prepare()
            // pendingVolume carries over an earlier setVolume onto the new provider, so 0.5f set
            // before any ad still applies; it is 1.0f if none was set.
            mediaPlayer.setVolume(pendingVolume)
            mediaPlayer.bind()
            // Assigning the provider last means any pending action runs against a provider that is
            // already prepared and bound.
            adProvider = mediaPlayer
        } else {
            playerManager.stateMachine.onAdErrorEvent(null)
            playerManager.playContent()
        }
    }

    fun bind() {
        adProvider?.bind()
    }

    fun pause() {
        when (playerManager.adState) {
            is AdState.Fetching,
            is AdState.Buffering,
            is AdState.Ready,
            -> adProvider?.pause() ?: run { pendingAdProviderAction = { it.pause() } }
            is AdState.Idle,
            is AdState.Completed,
            is AdState.Error,
            -> playerManager.pauseContent()
        }
    }

    fun stop() {
        release()
    }

    fun release() {
        adProvider?.also {
            releaseAdProvider(it, this)
        } ?: run { pendingAdProviderAction = { releaseAdProvider(it, this) } }
    }

    fun onAppEnteredForeground() {
        adProvider?.onEnteredForeground() ?: run { pendingAdProviderAction = { it.onEnteredForeground() } }
    }

    fun onAppEnteredBackground() {
        adProvider?.onEnteredBackground() ?: run { pendingAdProviderAction = { it.onEnteredBackground() } }
    }

    fun getPosition(): Long {
        return adProvider?.position ?: 0
    }

    fun getLength(): Long {
        return adProvider?.length ?: 0
    }

    fun setVolume(volume: Float) {
        pendingVolume = volume
        adProvider?.setVolume(volume)
    }

    private fun releaseAdProvider(adProvider: IAdsProvider, adPlayerManager: AdPlayerManager) {
        adProvider.release(true)
        adPlayerManager.playerManager.stateMachine.onAdStopped()
        adPlayerManager.ad = null
        adPlayerManager.adProvider = null
    }
}
