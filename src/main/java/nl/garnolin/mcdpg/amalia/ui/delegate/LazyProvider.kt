/*
 * Lets Kotlin `by` delegation build a Lazy from its owner.
 */
package nl.garnolin.mcdpg.amalia.ui.delegate

import kotlin.reflect.KProperty

interface LazyProvider<A, out T> {
    operator fun provideDelegate(thisRef: A, property: KProperty<*>): Lazy<T>
}
