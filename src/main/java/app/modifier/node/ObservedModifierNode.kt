/*
 * Runs the modifier's onObserve under the owner's snapshot read observation after attach or reset.
 * Each change to a value it read starts a fresh observation pass.
 */
package app.modifier.node

internal class ObservedModifierNode(wrapped: NodeWrapper, modifier: ObserverModifier) :
    DelegatingNode<ObserverModifier>(wrapped, modifier), ObserverModifierNode {
    override fun onAttach() {
        super.onAttach()
        observeSnapshot()
    }

    override fun onReset() {
        super.onReset()
        observeSnapshot()
    }

    override fun <T> ModifierLocal<T>.readModifierLocal(): T {
        return readLocalValue(this)
    }

    private fun observeSnapshot() {
        // don't observe until the layout is attached
        if (!isAttached) return
        requireLayoutNode().requireOwner().snapshotObserver.observeReads(
            target = this,
            onValueChangedForAnyNode = observeBlock
        ) {
            modifier.onObserve(this)
        }
    }

    companion object {
        /**
         * One callback shared by all nodes; when reads change, it reruns observeSnapshot on the
         * affected node.
         */
        private val observeBlock: (ObservedModifierNode) -> Unit = {
            it.observeSnapshot()
        }
    }
}
