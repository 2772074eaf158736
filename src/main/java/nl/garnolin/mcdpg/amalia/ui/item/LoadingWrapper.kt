/*
 * Item wrapper for the loading layout; its content id and content hash both come from the layout
 * id, so instances always diff as the same unchanged item.
 */
package nl.garnolin.mcdpg.amalia.ui.item

import nl.garnolin.mcdpg.amalia.ui.R
import nl.garnolin.mcdpg.amalia.ui.databinding.McdpgHolderLoadingBinding
import nl.garnolin.mcdpg.amalia.ui.recycler.wrapper.BaseItemWrapper

class LoadingWrapper(span: Int = 1) : BaseItemWrapper<McdpgHolderLoadingBinding>(R.layout.mcdpg_holder_loading, span) {
    override fun contentId(): String = layout.toString()
    override fun contentHash(): String = layout.toString()
}
