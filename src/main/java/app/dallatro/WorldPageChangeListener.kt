/*
 * Reports focus changes on each page selection: the tracker hears which world gained focus and
 * which lost it. The start position is read from the adapter once, at construction, and each
 * selection then becomes the next "last" position.
 */
package app.dallatro

import androidx.viewpager.widget.ViewPager
import app.analytics.world.WorldFocusTracker

class WorldPageChangeListener(
    private val worldPagerAdapter: WorldPagerAdapter,
    private val cubeFocusEventTransmitter: WorldFocusTracker
) : ViewPager.SimpleOnPageChangeListener() {
    private var lastPosition = worldPagerAdapter.currentIndex

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        val lastName = worldPagerAdapter.getWorldName(lastPosition) ?: ""
        // Both the name and the index of the previous world are read before lastPosition is
        // overwritten.
        val idx = worldPagerAdapter.toRealIndex(lastPosition)

        lastPosition = position

        // This reads the adapter's own currentIndex rather than the selected position, so it
        // reports whatever the adapter has set by this point.
        val currentIdx = worldPagerAdapter.getCurrentRealIndex()
        val currentName = worldPagerAdapter.getWorldName(currentIdx) ?: ""

        cubeFocusEventTransmitter.onWorldGainedFocus(lastName, currentName, currentIdx)
        cubeFocusEventTransmitter.onWorldLostFocus(lastName, idx)
    }
}
