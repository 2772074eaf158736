/*
 * Wraps one Clip in the clip holder layout; its id and hash both come from the slug alone, so
 * clips with equal slugs report identical values.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.embed.playlist.wrapper

import nl.garnolin.mcdpg.amalia.core.core.model.Clip
import nl.garnolin.mcdpg.amalia.podcast.ui.R
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgHolderClipBinding
import nl.garnolin.mcdpg.amalia.ui.recycler.wrapper.BaseItemWrapper

internal class ClipWrapper(val clip: Clip, maxSpan: Int) :
    BaseItemWrapper<McdpgHolderClipBinding>(R.layout.mcdpg_holder_clip, maxSpan) {
    override fun contentId() = clip.slug
    override fun contentHash() = clip.slug
}
