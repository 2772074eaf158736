package coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Provides the [Dispatchers] used for coroutines.
 */
object CoroutineDispatchers {

    /** Dispatchers.IO */
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /** Dispatchers.Main */
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
}
