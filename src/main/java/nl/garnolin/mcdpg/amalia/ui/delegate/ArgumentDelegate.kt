package nl.garnolin.mcdpg.amalia.ui.delegate

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty

/**
 * Will try to get the argument that matches [key].
 * @throws IllegalArgumentException when argument isn't there or no arguments bundle is present.
 */
inline fun <reified T> Activity.args(key: String): LazyProvider<Activity, T> = object : LazyProvider<Activity, T> {
    override fun provideDelegate(thisRef: Activity, property: KProperty<*>): Lazy<T> {
        // The extras are read on first access, not when the delegate is created, and the result is
        // cached for later reads.
        return lazy {
            val bundle = intent?.extras ?: throw IllegalArgumentException("No arguments passed")
            // A key stored with a null value fails like a missing key. Because T is reified, the
            // cast is checked, so a value of another type throws ClassCastException.
            return@lazy bundle.get(key)?.let { return@lazy it as T }
                ?: throw IllegalArgumentException("$key argument is required.")
        }
    }
}

/**
 * Will try to get the argument that matches [key].
 * If the argument isn't there or no arguments bundle is present it will return [defaultValue].
 */
inline fun <reified T> Activity.args(key: String, defaultValue: T) = object : LazyProvider<Activity, T> {
    override fun provideDelegate(thisRef: Activity, property: KProperty<*>): Lazy<T> {
        return lazy {
            // A missing bundle, missing key or null value all yield defaultValue, but a value of
            // the wrong type still throws rather than falling back.
            intent?.extras?.get(key)?.let { return@lazy it as T } ?: defaultValue
        }
    }
}

/**
 * Will try to get the argument that matches [key].
 * @throws IllegalArgumentException when argument isn't there.
 */
inline fun <R : Any, reified T> argumentDelegate(
    key: String,
    noinline provideArguments: R.() -> Bundle
) = object : LazyProvider<R, T> {
    override fun provideDelegate(thisRef: R, property: KProperty<*>): Lazy<T> {
        return lazy {
            // provideArguments runs on first access with the property's owner as receiver, and
            // must return a bundle.
            return@lazy provideArguments.invoke(thisRef).get(key)?.let { return@lazy it as T }
                ?: throw IllegalArgumentException("$key argument is required.")
        }
    }
}

/**
 * Will try to get the argument that matches [key].
 * If the argument isn't there or no arguments bundle is present it will return [defaultValue].
 */
inline fun <R : Any, reified T>
    argumentDelegate(key: String, defaultValue: T, noinline provideArguments: R.() -> Bundle?) =
    object : LazyProvider<R, T> {
        override fun provideDelegate(thisRef: R, property: KProperty<*>): Lazy<T> {
            return lazy {
                return@lazy provideArguments.invoke(thisRef)?.get(key)?.let { return@lazy it as T } ?: defaultValue
            }
        }
    }

/**
 * Will try to get the argument that matches [key].
 * @throws IllegalArgumentException when argument isn't there or no arguments bundle is present.
 */
inline fun <reified T> Fragment.args(key: String) = object : LazyProvider<Fragment, T> {
    override fun provideDelegate(thisRef: Fragment, property: KProperty<*>): Lazy<T> {
        return lazy {
            val bundle = arguments ?: throw IllegalArgumentException("No arguments passed")
            return@lazy bundle.get(key)?.let { return@lazy it as T }
                ?: throw IllegalArgumentException("$key argument is required.")
        }
    }
}

/**
 * Will try to get the argument that matches [key].
 * If the argument isn't there or no arguments bundle is present it will return [defaultValue].
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
inline fun <reified T> Fragment.args(key: String, defaultValue: T) = object : LazyProvider<Fragment, T> {
    override fun provideDelegate(thisRef: Fragment, property: KProperty<*>): Lazy<T> {
        return lazy {
            // Reads arguments from the receiver of args; thisRef is not used.
            return@lazy this@args.arguments?.get(key)?.let { return@lazy it as T } ?: defaultValue
        }
    }
}
