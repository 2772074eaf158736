/*
 * A mutable property with no receiver whose setter is a one-argument function.
 */
package app.reflect

interface MutableProperty0<V> : Property0<V>, MutableProperty<V> {

    override val setter: MutableProperty0Setter<V>

    interface MutableProperty0Setter<V> : MutableProperty.MutablePropertySetter<V>, (V) -> Unit
}
