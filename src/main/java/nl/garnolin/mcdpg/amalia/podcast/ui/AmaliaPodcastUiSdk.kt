/*
 * Exposes a single install hook that takes a Context and does no work.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui

import android.content.Context

public object AmaliaPodcastUiSdk {

    public fun install(context: Context) {
    }
}
