/*
 * Builds a ViewModelProvider.Factory that ignores the requested class and returns whatever create
 * yields, cast unchecked to it.
 */
package nl.garnolin.mcdpg.amalia.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified VM : ViewModel> viewModelFactory(crossinline create: () -> VM) : ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return create() as T
        }
    }
}
