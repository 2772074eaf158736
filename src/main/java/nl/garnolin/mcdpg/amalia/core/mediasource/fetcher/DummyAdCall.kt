/*
 * Simulates an ad-tag fetch. It tells the state machine that fetching started, waits 1200 ms, then
 * returns a tag with source "fake" built from AdFetcher.forceAdTagUrl, using an empty string when
 * that is null.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource.fetcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.garnolin.mcdpg.amalia.ads.AdFetcher
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine

class DummyAdCall(val stateMachine: StateMachine) {
    /**
     * The Main dispatcher keeps onStartFetchAdTag on the main thread whichever context execute
     * runs in.
     */
    private val mainThread = CoroutineScope(Dispatchers.Main)

    suspend fun execute(): Ad.RnAdTag {
        // Simulate a delay to mimic an asynchronous operation
        mainThread.launch { stateMachine.onStartFetchAdTag() }
        delay(FAKE_DELAY)
        return Ad.RnAdTag(AdFetcher.forceAdTagUrl.orEmpty(), SOURCE_FAKE)
    }

    companion object {
        private const val FAKE_DELAY = 1200L
        private const val SOURCE_FAKE = "fake"
    }
}
