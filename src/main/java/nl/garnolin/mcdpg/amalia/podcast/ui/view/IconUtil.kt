/*
 * Chooses the pause icon while the state is playing, and the play icon otherwise.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.view

import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.podcast.ui.R

fun getControlIcon(state: ContentState): Int = when (state.isPlaying) {
    true -> R.drawable.mcdpg_ic_podcast_pause
    false -> R.drawable.mcdpg_ic_podcast_play
}
