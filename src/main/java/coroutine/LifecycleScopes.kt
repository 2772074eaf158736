package coroutine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/**
 * Provides the [CoroutineScope] bound to a [LifecycleOwner].
 */
object LifecycleScopes {

    /**
     * The returned scope is cancelled when the owner's lifecycle is destroyed.
     */
    fun lifecycleScope(lifecycleOwner: LifecycleOwner): CoroutineScope {
        return lifecycleOwner.lifecycleScope
    }

}
