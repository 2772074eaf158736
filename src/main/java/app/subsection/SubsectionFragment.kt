/*
 * Shows the subsections of one section as a list, with its toolbar installed as the activity's
 * action bar and showing an up arrow. The arguments carry one map: the section name mapped to a
 * list of subsection maps, plus a "selected" entry naming the current choice. onViewCreated
 * unpacks that map, tints the toolbar from dynamic config and hands the list to SubsectionAdapter.
 * A tap publishes "subsection_selection_changed" with the adapter's selection map and then closes
 * this fragment, so the choice leaves this screen only as that event.
 */
package app.subsection

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.dynamicconfig.DynamicConfigUtils
import app.events.EventPublisher
import app.extension.isDarkModeEnabled
import app.navigation.NewsNavigator
import app.ui.binding.viewBinding
import com.mecom.tctubantia.nl.R
import ui.binding.SectionBinding

class SubsectionFragment : Fragment(R.layout.subsection_selection_fragment) {
    private val binding by viewBinding(SectionBinding::bind)

    /**
     * Reads the light and dark colors under customLook, Section-<name>. In dark mode the dark
     * value is used even when it is blank, which leaves the toolbar's layout color in place. A
     * string that Color.parseColor cannot parse is caught and logged.
     */
    private fun applyBackgroundColor(sectionName: String) {
        var backgroundColor = DynamicConfigUtils.getString(arrayOf("customLook", "Section-$sectionName", "backgroundColor"), "")
        val backgroundColorDark = DynamicConfigUtils.getString(arrayOf("customLook", "Section-$sectionName", "backgroundColorDark"), "")
        if (requireContext().isDarkModeEnabled()) {
            backgroundColor = backgroundColorDark
        }
        if (backgroundColor.isNotBlank()) {
            try {
                binding.sectionToolbar.setBackgroundColor(Color.parseColor(backgroundColor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onOptionsItemSelected receives the toolbar's home (up) item.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(binding.sectionToolbar)
        (activity as AppCompatActivity).supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // Set by newInstance; a missing or differently typed argument makes this cast throw.
        @Suppress("UNCHECKED_CAST")
        val subsectionItems = (arguments?.getSerializable("subSectionItems") as HashMap<String, Any>)

        // The section name is the first key other than "selected". first() throws if there is
        // none; with several such keys, HashMap iteration order decides which one is used.
        val sectionName = (subsectionItems.keys.first { it != "selected" })
        applyBackgroundColor(sectionName)
        val selectedSubsection = subsectionItems["selected"] as String

        // Every list element must be a string-to-string map, or the element cast throws
        // ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val subsectionsDS =
            (subsectionItems.get(sectionName) as ArrayList<Any>).map { it as HashMap<String, String> } as ArrayList<HashMap<String, String>>

        val layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(context, layoutManager.orientation)
        // The custom divider drawable is applied only when both the context and the drawable are
        // available; otherwise the decoration keeps its default divider.
        context?.let { ctx ->
            ContextCompat.getDrawable(ctx, R.drawable.push_divider)?.let {
                dividerItemDecoration.setDrawable(it)
            }
        }

        binding.sectionTitle.text = sectionName

        val mainSectionRecycler = binding.subsectionRecycler
        mainSectionRecycler.layoutManager = layoutManager
        // Publishes the adapter's selection map, then closes this fragment, identified to the
        // navigator by its class simple name.
        val onItemTap = { item: HashMap<String, Any> ->
            EventPublisher().publish("subsection_selection_changed", item)
            NewsNavigator.closeFragment(activity, SubsectionFragment::class.java.simpleName)
        }
        mainSectionRecycler.adapter =
            SubsectionAdapter(sectionName, selectedSubsection, subsectionsDS, requireContext(), onItemTap)

        mainSectionRecycler.addItemDecoration(dividerItemDecoration)
    }

    companion object {

        /** Use this method to create an instance with a map of subsection items. */
        fun newInstance(subSectionItems: HashMap<String, Any>): SubsectionFragment {
            // Stored in the bundle as a Serializable under the key that onViewCreated reads back.
            return SubsectionFragment().apply {
                arguments = bundleOf(
                    "subSectionItems" to subSectionItems
                )
            }
        }
    }
}
