/*
 * Wraps a divider row in the divider layout; its id and hash are both the layout id as text, so
 * every divider in a list reports the same values.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.embed.playlist.wrapper

import nl.garnolin.mcdpg.amalia.podcast.ui.R
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgHolderDividerBinding
import nl.garnolin.mcdpg.amalia.ui.recycler.wrapper.BaseItemWrapper

internal class DividerWrapper(maxSpan: Int) :
    BaseItemWrapper<McdpgHolderDividerBinding>(R.layout.mcdpg_holder_divider, maxSpan) {
    override fun contentId() = R.layout.mcdpg_holder_divider.toString()
    override fun contentHash() = R.layout.mcdpg_holder_divider.toString()
}
