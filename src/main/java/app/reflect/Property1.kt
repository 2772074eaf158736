/*
 * A property read from a receiver through get, by invoking it, or through its getter.
 */
package app.reflect

interface Property1<T, out V> : Property<V>, (T) -> V {
    operator fun get(receiver: T): V
    override val getter: Property1Getter<T, V>
    interface Property1Getter<T, out V> : Property.PropertyGetter<V>, (T) -> V
}
