/*
 * Hosts the React module VelveVanMatchGoalOverview for one match ID, passed from fragment
 * arguments into launch options, under a toolbar titled from a string resource.
 */
package fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.mecom.tctubantia.nl.R

class VelveVanFragment : ReactContainerFragment() {
    override fun getLaunchOptions(): Bundle {
        val bundle = Bundle()
        // Without arguments the bundle stays empty; arguments lacking MATCH_ID put a null matchId.
        arguments?.apply {
            bundle.putString("matchId", getString("MATCH_ID"))
        }
        return bundle
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.VelveVan_general_title)
    }

    override fun getModuleName(): String {
        return "VelveVanMatchGoalOverview"
    }

    companion object {
        fun newInstance(matchId: String): VelveVanFragment {
            val fragment = VelveVanFragment()
            fragment.arguments = bundleOf("MATCH_ID" to matchId)

            return fragment
        }
    }
}
