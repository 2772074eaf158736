package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import be.pellatix.advertising.banner.base.R

/**
 * View binding of layout ad_container, a merge layout whose views join the parent they are inflated into.
 */
class AdContainerBinding private constructor(
    private val rootView: ViewGroup,
    val adContainerTitleTextView: TextView,
    val adContainerLabelTextView: TextView,
    val adContainerAdAnchor: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): AdContainerBinding {
            inflater.inflate(R.layout.ad_container, parent)
            return bind(parent)
        }

        @JvmStatic
        fun bind(rootView: ViewGroup) = AdContainerBinding(
            rootView,
            rootView.findViewById(R.id.adContainerTitleTextView),
            rootView.findViewById(R.id.adContainerLabelTextView),
            rootView.findViewById(R.id.adContainerAdAnchor),
        )
    }
}
