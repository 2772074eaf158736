/*
 * Shows a fixed row of favourite-region slots, where a null entry is an empty slot, and lets the
 * user reorder slots by dragging and clear one with its delete icon. setRegions loads the slots,
 * addRegion fills the first empty one, and toRegionArray returns the current order with the nulls.
 * Dragging goes through FavouriteRegionTouchCallback inside an ItemTouchHelper. That helper must
 * also be passed to attachItemTouchHelper, because a touch-down on a row starts the drag by hand.
 * Deleting clears the slot, removes the name from regionSet and calls callback.
 */
package region

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dallania.module.region.R
import databinding.FavouriteRegionBinding
import java.util.Collections

/**
 * regionSet is the caller's set. Deletions are written back to it, and callback reports each
 * deletion after the set has changed.
 */
class FavouriteRegionsAdapter(
    val context: Context,
    val regionSet: HashSet<String>,
    val callback: () -> Unit,
) : RecyclerView.Adapter<FavouriteRegionsAdapter.FavouriteRegionViewHolder>() {

    /**
     * The size of this list is the number of slots. Only setRegions changes it; add and remove
     * just swap entries with null.
     */
    private val regions = ArrayList<String?>()

    private val inactiveColor by lazy { ContextCompat.getColor(context, R.color.region_inactive) }
    private val activeColor by lazy { ContextCompat.getColor(context, R.color.region_active) }

    /**
     * Until attachItemTouchHelper is called, a touch-down does not start a drag.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun getItemCount(): Int = regions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteRegionViewHolder =
        FavouriteRegionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.region_favourite_list_item, parent, false)
        )

    override fun onBindViewHolder(holder: FavouriteRegionViewHolder, position: Int) {
        holder.bindRegion(regions[position])
    }

    private fun swapRegions(from: Int, to: Int) {
        // Guards against RecyclerView.NO_POSITION (-1) or stale positions. notifyItemMoved
        // animates just the moved row instead of rebinding them all.
        if (from >= 0 && from < regions.size && to >= 0 && to < regions.size) {
            Collections.swap(regions, from, to)
            notifyItemMoved(from, to)
        }
    }

    // Puts the region into the first empty slot
    fun addRegion(regionName: String) {
        // The counter is incremented in the condition, so the body uses i - 1. Example: for [A,
        // null, B, null], lastIndex is 3 and indices 0 to 3 are checked, giving [A, C, B, null]
        // for C. With no null slot nothing changes. Unlike removal, this does not touch regionSet
        // or call callback.
        regions.lastIndex.let {
            var i = 0
            while (i++ <= it) {
                if (regions[i - 1] == null) {
                    regions[i - 1] = regionName
                    break
                }
            }
        }
        notifyDataSetChanged()
    }

    // Empties the slot holding the region
    private fun removeRegion(region: String) {
        // Same scan as addRegion; only the first matching slot is cleared.
        regions.lastIndex.let {
            var i = 0
            while (i++ <= it) {
                if (regions[i - 1] == region) {
                    regions[i - 1] = null
                    break
                }
            }
        }
        // The name leaves regionSet even if no slot held it.
        regionSet.remove(region)
        callback()
        notifyDataSetChanged()
    }

    fun attachItemTouchHelper(itemTouchHelper: ItemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper
    }

    fun setRegions(regionList: List<String?>) {
        regions.clear()
        // The entries are copied into this adapter's list, so later changes to regionList do not
        // show here.
        regions.addAll(regionList)
        notifyDataSetChanged()
    }

    /**
     * Returns a snapshot in the order shown, empty slots included as null.
     */
    fun toRegionArray(): Array<String?> = regions.toTypedArray()

    class FavouriteRegionTouchCallback(private val adapter: FavouriteRegionsAdapter) : ItemTouchHelper.Callback() {

        // Long-press dragging and swiping are both off, so a drag only starts through startDrag in
        // the row holder.
        override fun isLongPressDragEnabled(): Boolean = false
        override fun isItemViewSwipeEnabled(): Boolean = false
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) { }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            adapter.swapRegions(source.adapterPosition, target.adapterPosition)
            // True tells ItemTouchHelper the move was applied.
            return true
        }
    }

    inner class FavouriteRegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = FavouriteRegionBinding.bind(itemView)

        private val regionName = binding.favouriteRegionName
        private val deleteIcon = binding.favouriteRegionDelete
        private val reorderIcon = binding.favouriteRegionReorder
        private val pinIcon = binding.favouriteRegionListPin

        init {
            // Any touch-down on the row asks the helper to start a drag. Returning false leaves
            // the event unconsumed.
            itemView.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper?.startDrag(this)
                }
                return@setOnTouchListener false
            }
        }

        fun bindRegion(region: String?) {
            // Set again on each bind because the listener captures this row's region; on an empty
            // slot it does nothing.
            deleteIcon.setOnClickListener { region?.let { removeRegion(it) } }
            region?.let {
                regionName.text = it
                deleteIcon.visibility = View.VISIBLE
                reorderIcon.visibility = View.VISIBLE
                pinIcon.setColorFilter(activeColor, PorterDuff.Mode.MULTIPLY)
                regionName.setTextColor(activeColor)
            } ?: run {
                pinIcon.setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY)
                regionName.setTextColor(inactiveColor)
                regionName.setText(R.string.region_empty_label)
                deleteIcon.visibility = View.GONE
                reorderIcon.visibility = View.GONE
            }
        }
    }
}
