/*
 * Serializable list-item wrapper that binds itself into a data-binding layout as the wrapper
 * variable and tracks populated and invalid flags. While invalid, contentId and contentHash read
 * as empty strings.
 */
package nl.garnolin.mcdpg.amalia.ui.recycler.wrapper

import androidx.databinding.ViewDataBinding
import java.io.Serializable
import nl.garnolin.mcdpg.amalia.ui.BR

abstract class BaseItemWrapper<Binding : ViewDataBinding>(
    open var layout: Int,
    var span: Int
) : Serializable {

    lateinit var B: Binding

    var invalid: Boolean = false
    var populated: Boolean = false

    open val contentId: String get() = if (invalid) "" else contentId()
    abstract fun contentId(): String
    open val contentHash: String get() = if (invalid) "" else contentHash()
    abstract fun contentHash(): String

    open fun invalidate() {
        invalid = true
    }

    /**
     * Needs an earlier populate call, since B is lateinit. Re-populating also clears invalid.
     */
    fun notifyChange() {
        B.notifyChange()
        populate(B)
    }

    open fun populate(binding: Binding) {
        this.B = binding
        binding.setVariable(BR.wrapper, this)
        binding.executePendingBindings()
        invalid = false
        populated = true
    }
}
