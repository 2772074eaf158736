/*
 * Tells DiffUtil how two wrapper lists compare: items match when their contentId values are equal,
 * and a matched item is unchanged when its contentHash is also equal.
 */
package nl.garnolin.mcdpg.amalia.ui.recycler

import androidx.recyclerview.widget.DiffUtil
import nl.garnolin.mcdpg.amalia.ui.recycler.wrapper.BaseItemWrapper

/**
 * Callback to diff contents
 */
class BaseDiffCallback(
    private val oldData: List<BaseItemWrapper<*>>,
    private val newData: List<BaseItemWrapper<*>>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldData.size

    override fun getNewListSize(): Int = newData.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition].contentId == newData[newItemPosition].contentId
    }

    /**
     * Only called for pairs already matched by contentId; a differing hash makes DiffUtil rebind
     * that row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition].contentHash == newData[newItemPosition].contentHash
    }
}
