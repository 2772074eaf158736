/*
 * Read/write delegate contract whose getValue and setValue take the owning object and an l_2
 * argument.
 */
package an

import app.reflect.l_2

interface c_2<T, V> {
    fun getValue(thisRef: T, property: l_2<*>): V
    fun setValue(thisRef: T, property: l_2<*>, value: V)
}
