/*
 * Answers reads of the modifier's own key with its provided value, and passes reads of any other
 * key to the parent DelegatingNode.
 */
package app.modifier.node

internal class ModifierLocalProvider<T>(
    wrapped: NodeWrapper,
    modifier: ProvidableModifierLocal<T>
) : DelegatingNode<ProvidableModifierLocal<T>>(wrapped, modifier) {
    @Suppress("UNCHECKED_CAST")
    override fun <V> readLocalValue(modifierLocal: ModifierLocal<V>): V = when (modifier.key) {
        modifierLocal -> modifier.value as V
        else -> super.readLocalValue(modifierLocal)
    }
}
