/*
 * Runs a Retrofit call synchronously on the given dispatcher and converts the outcome to a
 * ResultWrapper. A response with a 2xx code is wrapped whole as Success. Any other code is
 * reported to Sentry with request details and returned as a GenericError carrying that code. Any
 * exception becomes a GenericError with code -1.
 */
package nl.garnolin.mcdpg.amalia.core.data.api.call

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryContext
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryHandler
import okhttp3.Request
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

suspend fun <T : Any> safeApiCall(
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> Call<T>
): ResultWrapper<Response<T>> {
    return withContext(dispatcher) {
        // The call is built inside withContext, so apiCall also runs on the dispatcher.
        val call = apiCall()

        return@withContext try {
            val response = call.execute()
            // onError runs inside the try, so an exception thrown while reporting also ends as
            // code -1.
            response.toResult {
                reportErrorToSentry(it, call.request())
            }
        } catch (e: Exception) {
            // Any failure while executing the call is reported with code -1
            ResultWrapper.GenericError(-1, null)
        }
    }
}

private fun <T> Response<T>.toResult(
    onError: (Response<T>) -> Unit
): ResultWrapper<Response<T>> =
    if (isSuccessful) {
        ResultWrapper.Success(this)
    } else {
        // The error is reported before the GenericError is built, and only the code is kept in it.
        onError(this)
        ResultWrapper.GenericError(code = code())
    }

private fun <T> reportErrorToSentry(response: Response<T>, request: Request) {
    // string() consumes the error body, so nothing can read it again after this.
    SentryContext.addOthers(
        "http", hashMapOf(
            "code" to response.code(),
            "response" to response.errorBody()?.string(),
            "url" to request.url.toString(),
            "request" to request.toString()
        )
    )
    // The http context is added first, then the exception is sent.
    SentryHandler.sendException(HttpException(response))
}
