/*
 * Derives UI flags from a ContentState and its adState. An ad that is buffering counts as both
 * loading and showing an ad.
 */
package nl.garnolin.mcdpg.amalia.player.state

import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState

val ContentState.isLoading
    get() = this is ContentState.Buffering || this is ContentState.Fetching || adState is AdState.Fetching || adState is AdState.Buffering

val ContentState.isShowingAd
    get() = adState is AdState.Ready || adState is AdState.Buffering

/**
 * This is the negation of isShowingAd, so it is true even while content is still fetching.
 */
val ContentState.isShowingContent
    get() = !this.isShowingAd
