package app.binding

/**
 * The view bindings (ui.binding.*) are AndroidX ViewBindings.
 */
typealias Binding = androidx.viewbinding.ViewBinding
