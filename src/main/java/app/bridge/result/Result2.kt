/*
 * Holds either a successful value or the exception of a failed operation.
 */
package app.bridge.result

sealed class Result2<out R> {
    data class Success<out T>(val data: T) : Result2<T>()
    data class Error(val exception: Exception) : Result2<Nothing>()
}
