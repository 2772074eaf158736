/*
 * A callable property with a getter; getters and setters implement PropertyHolder so they can
 * reach their owning property.
 */
package app.reflect

interface Property<out V> : KCallable<V> {
    val getter: PropertyGetter<V>
    val isConst: Boolean
    val isLateinit: Boolean

    interface PropertyGetter<out V> : Property.PropertyHolder<V>, KFunction<V>
    interface PropertyHolder<out V> {
        val property: Property<V>
    }
}
