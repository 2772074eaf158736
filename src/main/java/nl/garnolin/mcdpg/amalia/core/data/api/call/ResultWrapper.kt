/*
 * Models an API outcome as a success with a value, a failure with an optional code and body, or a
 * network failure.
 */
package nl.garnolin.mcdpg.amalia.core.data.api.call

sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) : ResultWrapper<T>()
    data class GenericError(
        val code: Int? = null,
        val error: ErrorResponse? = null
    ) : ResultWrapper<Nothing>()
    object NetworkError : ResultWrapper<Nothing>()
}
