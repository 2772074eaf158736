/*
 * Walks a backing array in both directions through the index cursor inherited from
 * AbstractListIterator.
 */
package collections

import java.util.NoSuchElementException

/**
 * List iterator over the elements of a backing array.
 */
internal class ArrayBackedIterator<out T>(
    private val buffer: Array<T>,
    index: Int,
    fence: Int
) : AbstractListIterator<T>(index, fence) {

    public override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        return buffer[index++]
    }

    public override fun previous(): T {
        if (!hasPrevious()) throw NoSuchElementException()
        // For example, from index 1, previous returns buffer[0], then next returns buffer[0]
        // again.
        index--
        return buffer[index]
    }
}
