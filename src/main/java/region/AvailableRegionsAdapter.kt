/*
 * Shows a list of region names and lets the user add one to a selection set by tapping its row.
 * updateRegions replaces the list and, if the new list is empty, opens a dialog about the
 * connection. On every bind, each row holder reads regionSet to decide whether the row can be
 * tapped, which colour it uses and whether its check mark shows. A tap adds the name to regionSet,
 * passes it to callback and then redraws every row.
 */
package region

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dallania.module.region.R
import databinding.AvailableRegionBinding

/**
 * regionSet is the caller's set: taps add to it and binds read it. When callback runs, the tapped
 * name is already in the set.
 */
class AvailableRegionsAdapter(
    val context: Context,
    val regionSet: HashSet<String>,
    val callback: (String) -> Unit,
) : RecyclerView.Adapter<AvailableRegionsAdapter.AvailableRegionViewHolder>() {

    /**
     * Backing list in the order it was supplied; only updateRegions replaces it.
     */
    private val regions: MutableList<String> = ArrayList()

    /**
     * Lazy, so each colour is looked up on first bind rather than when the adapter is built.
     */
    private val inactiveColor by lazy { ContextCompat.getColor(context, R.color.region_inactive) }
    private val activeColor by lazy { ContextCompat.getColor(context, R.color.region_active) }

    override fun getItemCount(): Int = regions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableRegionViewHolder =
        AvailableRegionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.region_available_list_item, parent, false)
        )

    override fun onBindViewHolder(holder: AvailableRegionViewHolder, position: Int) {
        holder.bindRegion(regions[position])
    }

    private fun selectRegion(region: String) {
        regionSet.add(region)
        callback(region)
        // A full refresh is needed because one addition can bring the set to four, which disables
        // every other row, not just the tapped one.
        notifyDataSetChanged()
    }

    fun updateRegions(regionList: List<String>) {
        regions.clear()
        regions.addAll(regionList)
        // An empty list is taken to mean no connection. The dialog opens before the (now empty)
        // list is redrawn.
        if (regionList.isEmpty()) showNoConnectionDialog()
        notifyDataSetChanged()
    }

    /**
     * Not cancelable, so back or an outside touch won't close it; only the OK button dismisses it.
     */
    fun showNoConnectionDialog() {
        AlertDialog.Builder(context).create().apply {
            setCancelable(false)
            setTitle(R.string.popup_regio_select_connection_title_text)
            setMessage(this@AvailableRegionsAdapter.context.resources.getString(R.string.popup_regio_select_connection_description_text))
            setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, _ ->
                dialog.dismiss()
            }
        }.show()
    }

    inner class AvailableRegionViewHolder(private val item: View) : RecyclerView.ViewHolder(item) {

        private val binding = AvailableRegionBinding.bind(item)

        private val regionName = binding.regionName
        private val pinIcon = binding.regioListPin
        private val checkIcon = binding.regioListCheck

        /**
         * Holds the name from the last bind. The click listener reads it at click time, so a
         * recycled holder selects the row it currently shows.
         */
        private var region: String? = ""

        init {
            // Set once per holder in init, not on each bind.
            item.setOnClickListener {
                region?.let { selectRegion(it) }
            }
        }

        fun bindRegion(region: String) {
            this.region = region
            regionName.text = region

            val isSelected = regionSet.contains(region)
            // At most four regions can be selected
            val canSelect = regionSet.size < 4
            // Example: with three regions selected, an unselected row is enabled and drawn in the
            // active colour. Once a fourth is added, canSelect is false and every row is disabled
            // and drawn inactive, while selected rows still show the check.
            item.isEnabled = isSelected.not() && canSelect
            pinIcon.setColorFilter(if (isSelected.not() && canSelect) activeColor else inactiveColor, PorterDuff.Mode.MULTIPLY)
            regionName.setTextColor(if (isSelected.not() && canSelect) activeColor else inactiveColor)
            // Depends only on membership, not on the limit.
            checkIcon.visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }
}
