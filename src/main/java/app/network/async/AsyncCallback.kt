/*
 * OkHttp Callback that forwards each failure or response to an optional lambda. When the matching
 * handler is null, the event is ignored and Unit is returned.
 */
package app.network.async

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class AsyncCallback : Callback {
    var responseHandler: ((Call, Response) -> Unit)? = null
    var failureHandler: ((Call, IOException) -> Unit)? = null

    override fun onFailure(call: Call, e: IOException) = failureHandler?.invoke(call, e) ?: Unit
    override fun onResponse(call: Call, response: Response) = responseHandler?.invoke(call, response) ?: Unit
}
