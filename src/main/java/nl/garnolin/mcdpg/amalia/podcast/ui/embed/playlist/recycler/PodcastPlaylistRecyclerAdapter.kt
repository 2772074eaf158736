/*
 * Turns a Clips value into the embedded playlist's item list, pairing each clip with a divider,
 * and rebuilds that list whenever clips is assigned.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.embed.playlist.recycler

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import nl.garnolin.mcdpg.amalia.core.core.model.Clips
import nl.garnolin.mcdpg.amalia.podcast.ui.embed.playlist.wrapper.ClipWrapper
import nl.garnolin.mcdpg.amalia.podcast.ui.embed.playlist.wrapper.DividerWrapper
import nl.garnolin.mcdpg.amalia.ui.recycler.BaseRecyclerAdapter
import nl.garnolin.mcdpg.amalia.ui.recycler.wrapper.BaseItemWrapper

internal class PodcastPlaylistRecyclerAdapter(
    context: Context,
    recyclerView: RecyclerView
) : BaseRecyclerAdapter(
    context,
    recyclerView,
    1,
    false
) {

    var clips: Clips? = null
        set(value) {
            field = value
            // Assigning rebuilds at once, even when the same value is set again.
            invalidateData()
        }

    override fun invalidateData() {

        val wrappers = mutableListOf<BaseItemWrapper<*>>()

        // Null or empty clips give an empty list; three clips give six items, with a divider after
        // the last clip too.
        clips?.values.orEmpty().forEach { clip ->
            wrappers.add(ClipWrapper(clip, maxSpan))
            wrappers.add(DividerWrapper(maxSpan))
        }

        setData(wrappers)
    }
}
