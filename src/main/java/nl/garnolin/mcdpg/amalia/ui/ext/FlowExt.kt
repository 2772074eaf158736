package nl.garnolin.mcdpg.amalia.ui.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Starts a coroutine that collects the [Flow] and passes every value to [block],
 * all while satisfying [repeatOnLifecycle].
 */
fun <T> Flow<T>.launchAndCollectIn(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.(T) -> Unit
): Job = owner.lifecycleScope.launch {
    // Collection is cancelled when the owner drops below minActiveState and restarts from the
    // beginning when it returns.
    owner.repeatOnLifecycle(minActiveState) {
        this@launchAndCollectIn.collect { value -> block(value) }
    }
}
