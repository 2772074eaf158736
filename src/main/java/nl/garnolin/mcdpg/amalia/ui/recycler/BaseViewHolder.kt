/*
 * Holder that exposes itself to its layout as the holder binding variable. Layout bindings can
 * then call onClick and onLongClick, which pass the adapter position, the view, the item and an
 * optional parameter to the listener that the adapter assigns.
 */
package nl.garnolin.mcdpg.amalia.ui.recycler

import android.content.Context
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import nl.garnolin.mcdpg.amalia.ui.BR
import nl.garnolin.mcdpg.amalia.ui.recycler.wrapper.BaseItemWrapper

/**
 * ViewHolder that sets itself as the holder variable on its binding
 */
class BaseViewHolder<Binding : ViewDataBinding>(
    var binding: Binding,
    var context: Context,
    var adapter: BaseRecyclerAdapter?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The click listener to report clicks to
     */
    private var clickListener: OnRecyclerClickListener? = null

    init {
        // setVariable returns false and sets nothing when the layout declares no holder variable.
        binding.setVariable(BR.holder, this)
    }

    @JvmOverloads
    fun onClick(view: View?, item: BaseItemWrapper<*>?, param: Any? = null) {
        clickListener?.onItemClicked(bindingAdapterPosition, this, view, item, param)
    }

    @JvmOverloads
    fun onLongClick(view: View?, item: BaseItemWrapper<*>?, param: Any? = null): Boolean {
        // With no listener set, the long click is reported as not handled.
        return clickListener?.onItemLongClicked(bindingAdapterPosition, this, view, item, param) ?: false
    }

    @JvmOverloads
    fun onLongClick(view: View?, item: BaseItemWrapper<*>?, param: Any? = null, returnValue: Boolean): Boolean {
        // The listener's answer is ignored; returnValue alone decides whether the long click
        // counts as consumed.
        clickListener?.onItemLongClicked(bindingAdapterPosition, this, view, item, param)
        return returnValue
    }

    /**
     * Sets the delegate who should be notified for clicks
     */
    fun setOnRecyclerClickListener(clickListener: OnRecyclerClickListener?) {
        this.clickListener = clickListener
    }
}
