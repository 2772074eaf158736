/*
 * A mutable property read and written through a receiver; set takes the receiver and the value,
 * and the setter is a two-argument function.
 */
package app.reflect

interface MutableProperty1<T : Any, V> : Property1<T, V>, MutableProperty<V> {
    operator fun set(receiver: T, value: V)

    override val setter: MutableProperty1Setter<T, V>

    interface MutableProperty1Setter<T, V> : MutableProperty.MutablePropertySetter<V>, (T, V) -> Unit
}
