package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import be.pellatix.advertising.banner.plista.R

/**
 * View binding of layout plista_ad, a merge layout whose views join the parent they are inflated into.
 */
class PlistaAdBinding private constructor(
    private val rootView: ViewGroup,
    val plistaRecommendationsRecyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): PlistaAdBinding {
            inflater.inflate(R.layout.plista_ad, parent)
            return PlistaAdBinding(parent, parent.findViewById(R.id.plistaRecommendationsRecyclerView))
        }
    }
}
