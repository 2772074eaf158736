/*
 * Provides a property delegate that must be assigned before it is read. Reading it while unset
 * calls throwsBlock, which by default throws AmaliaIllegalStateException.
 */
package nl.garnolin.mcdpg.amalia.core.core.helper

import nl.garnolin.mcdpg.amalia.core.exception.AmaliaIllegalStateException
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

private class RequiredConfigurationProperty<T : Any>(
    private val throwsBlock: () -> Nothing
) : ReadWriteProperty<Any?, T> {

    private var value: T? = null

    /**
     * Because throwsBlock returns Nothing, the elvis expression still has the non-null type T.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value ?: throwsBlock()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

internal fun <T : Any> requiredSdkConfiguration(
    throwsBlock: () -> Nothing = { throw AmaliaIllegalStateException("AmaliaSdk has not been initialized!") }
): ReadWriteProperty<Any?, T> = RequiredConfigurationProperty<T>(throwsBlock)
