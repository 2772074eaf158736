/*
 * A property that also has a setter, which refers back to its property.
 */
package app.reflect

interface MutableProperty<V> : Property<V> {
    val setter: MutablePropertySetter<V>

    interface MutablePropertySetter<V> : Property.PropertyHolder<V>, KFunction<Unit>
}
