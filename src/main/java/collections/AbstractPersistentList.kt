/*
 * Supplies PersistentList operations in terms of a few primitives: builder-based bulk add,
 * indexOf-based lookups, and a list iterator starting at index 0.
 */
package collections

import immutable.ImmutableList
import immutable.PersistentList
import lists.BaseList

internal abstract class AbstractPersistentList<E> : BaseList<E>(), PersistentList<E> {
    public override fun addAll(elements: Collection<E>): PersistentList<E> {
        val builder = builder()
        builder.addAll(elements)
        return builder.build()
    }

    public override fun contains(element: E): Boolean = indexOf(element) != -1

    public override fun containsAll(elements: Collection<E>): Boolean {
        // An empty argument is always contained; otherwise each element is looked up with indexOf,
        // so the cost grows with both sizes.
        return elements.isEmpty() || elements.all { contains(it) }
    }

    // uses the interface's default sub-list view
    public override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
        return super<PersistentList>.subList(fromIndex, toIndex)
    }

    public override fun iterator(): Iterator<E> = listIterator()

    public override fun listIterator(): ListIterator<E> = listIterator(0)

    public override fun remove(element: E): PersistentList<E> {
        val index = indexOf(element)
        // When the element is absent the same instance comes back, so callers can detect no change
        // by identity.
        return if (index != -1) {
            removeAt(index)
        } else this
    }

    public override fun removeAll(elements: Collection<E>): PersistentList<E> {
        return removeAll { it in elements }
    }
}
