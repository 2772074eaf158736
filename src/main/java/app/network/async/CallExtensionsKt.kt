/*
 * DSL extension: the block sets the AsyncCallback handlers, then the call is queued with that
 * callback.
 */
package app.network.async

import okhttp3.Call

fun Call.enqueue(block: AsyncCallback.() -> Unit) {
    val callback = AsyncCallback()
    // The block runs before enqueue, so the handlers are set before any callback can fire.
    callback.block()
    enqueue(callback)
}
