package nl.garnolin.mcdpg.amalia.ui.delegate

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

/**
 * Holds a strong reference to a [ViewBinding] and releases it when the lifecycle
 * of the owner from [ownerProducer] is destroyed.
 *
 * [onReleaseBinding] may be used before binding set to null.
 * This is useful when someone want to unbind [ViewBinding] from other view's member inside [onReleaseBinding].
 */
class ViewBindingLazy<VB : ViewBinding>(
    private val contextProducer: () -> Context,
    private val ownerProducer: () -> LifecycleOwner,
    private val viewBindingProducer: (LayoutInflater) -> VB,
    private val onReleaseBinding: ((VB) -> Unit)?
) : Lazy<VB> {

    /**
     * Null before the first read and after onDestroy. The next read then inflates a new binding.
     */
    private var binding: VB? = null

    private fun createViewBinding(): VB {
        val inflater = LayoutInflater.from(contextProducer())
        return viewBindingProducer(inflater).also {
            binding = it
            val owner = ownerProducer()
            // Each created binding registers its own observer, which removes itself so it fires
            // only once.
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    owner.lifecycle.removeObserver(this)
                    // The callback gets the binding before the field is cleared, so it can still
                    // unbind it.
                    onReleaseBinding?.invoke(it)
                    binding = null
                }
            })
        }
    }

    override val value: VB
        get() = binding ?: createViewBinding()

    override fun isInitialized(): Boolean = binding != null
}
