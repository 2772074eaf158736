/*
 * Abstract delegate that keeps one value of type V. Its setter asks beforeChange first and stores
 * the value only when that returns true. afterChange then runs with both the old and new values.
 */
package an

import app.reflect.l_2

abstract class b_2<V>(private var value: V) : c_2<Any?, V> {

    override fun getValue(thisRef: Any?, property: l_2<*>): V = value

    open fun beforeChange(property: l_2<*>, oldValue: V, newValue: V): Boolean {
        return true
    }

    open fun afterChange(property: l_2<*>, oldValue: V, newValue: V) {
    }

    override fun setValue(thisRef: Any?, property: l_2<*>, value: V) {
        val oldValue = this.value
        // A false result leaves the old value in place and skips afterChange.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        afterChange(property, oldValue, value)
    }
}
