/*
 * Turns a list of subsection maps into RecyclerView rows for one section. Each row shows its
 * "name" entry, the first row is bold, and the row whose name equals the selected subsection is
 * drawn in the brand color with its indicator visible. Tapping a row builds a map keyed by the
 * section name, holding that row's map plus a "selected" entry, and hands it to the caller's
 * callback. Both colors are resolved once from the context given at construction.
 */
package app.subsection

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mecom.tctubantia.nl.R
import ui.binding.SubsectionListItemBinding

class SubsectionAdapter(
    val sectionName: String,
    val selectedSubsection: String,
    val dataSet: ArrayList<HashMap<String, String>>,
    context: Context,
    val onItemTapped: (HashMap<String, Any>) -> Unit
) : RecyclerView.Adapter<SubsectionAdapter.ViewHolder>() {

    /**
     * Looked up once here so that binding rows does not resolve color resources again; the context
     * itself is not stored as a property.
     */
    val brandColor = ContextCompat.getColor(context, R.color.brandColor)
    val primaryTextColor = ContextCompat.getColor(context, R.color.primaryTextColor)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.subsection_selection_list_item, viewGroup, false)

        return ViewHolder(view)
    }

    /**
     * Example: for section "Sport" and row 2, the callback receives {"Sport": dataSet[2],
     * "selected": that row's name}.
     */
    private fun notifyItemTapped(position: Int, subsection: String?, view: View) {
        val selection = HashMap<String, Any>()
        // Stores the whole row map, not just its name, under the section key.
        selection.put(sectionName, dataSet[position])
        selection.put("selected", subsection as Any)
        onItemTapped(selection)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val subsection = dataSet[position]["name"]

        // The listener captures this bind's position and is replaced on every rebind, so a
        // recycled holder reports the row it currently shows.
        viewHolder.binding.itemContainer.setOnClickListener {
            notifyItemTapped(position, subsection, it)
        }

        viewHolder.binding.subsectionTitle.text = subsection

        var isBold = false
        // Only the first row is bold; every other row is reset to normal because holders are
        // recycled.
        if (position == 0) {
            isBold = true
        }
        viewHolder.binding.subsectionTitle.setTypeface(null, if (isBold) Typeface.BOLD else Typeface.NORMAL)

        // Both branches set the color and the indicator, so a recycled holder never keeps another
        // row's selected styling. INVISIBLE keeps the indicator's layout space.
        if (selectedSubsection == subsection) {
            viewHolder.binding.subsectionTitle.setTextColor(brandColor)
            viewHolder.binding.selectedIndicator.visibility =
                View.VISIBLE
        } else {
            viewHolder.binding.subsectionTitle.setTextColor(primaryTextColor)
            viewHolder.binding.selectedIndicator.visibility =
                View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * Binds the item layout once per holder so onBindViewHolder can reuse the same views.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = SubsectionListItemBinding.bind(view)
    }
}
