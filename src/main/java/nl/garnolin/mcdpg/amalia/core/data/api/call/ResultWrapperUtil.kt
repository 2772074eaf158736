/*
 * Transforms the value inside a success and passes both failure kinds through unchanged.
 */
package nl.garnolin.mcdpg.amalia.core.data.api.call

inline fun <T, R : Any> ResultWrapper<T>.mapSuccess(block: (T) -> R?): ResultWrapper<R> =
    when (this) {
        is ResultWrapper.Success -> {
            // If block returns null, the success becomes a GenericError with a null code and a
            // null error.
            block(value)?.let { ResultWrapper.Success(it) } ?: ResultWrapper.GenericError()
        }
        is ResultWrapper.GenericError -> ResultWrapper.GenericError(code, error)
        is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
    }
