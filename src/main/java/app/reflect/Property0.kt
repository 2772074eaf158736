/*
 * A property with no receiver, read through get(), by invoking it, or through its getter; it may
 * expose a delegate.
 */
package app.reflect

interface Property0<out V> : Property<V>, () -> V {
    operator fun get(): V
    val delegate: Any?
    override val getter: Property0Getter<V>

    interface Property0Getter<out V> : Property.PropertyGetter<V>, () -> V
}
