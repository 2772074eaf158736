/*
 * Creates ViewBinding delegates for fragments and activities, passing context and lifecycle-owner
 * producers to ViewBindingLazy, which inflates on first access.
 */
package nl.garnolin.mcdpg.amalia.ui.delegate

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Lambdas defer requireContext and viewLifecycleOwner until first access, when the fragment view
 * must exist.
 */
fun <VB : ViewBinding> Fragment.viewBinding(
    viewBindingProducer: (LayoutInflater) -> VB,
    onReleaseBinding: ((VB) -> Unit)? = null
): Lazy<VB> = ViewBindingLazy(
    { requireContext() },
    { viewLifecycleOwner },
    viewBindingProducer,
    onReleaseBinding
)

fun <VB : ViewBinding> AppCompatActivity.viewBinding(
    viewBindingProducer: (inflater: LayoutInflater) -> VB,
    onReleaseBinding: ((VB) -> Unit)? = null
): Lazy<VB> = ViewBindingLazy(
    { this },
    { this },
    viewBindingProducer,
    onReleaseBinding
)
