/*
 * Shared helpers for the SDK, compiled into a JVM class named ExtensionKt. They convert pixel and
 * dp values with the system display density, and map density dpi numbers to bucket names and back.
 * getResult suspends a callback-style Call until its callback fires and wraps the outcome in
 * Success or Failure. The onSuccess, onError and mapOnSuccess helpers then branch on that Result,
 * and the scoped variants run the action in a new coroutine. The null helpers run a block only
 * when a value is present.
 */
@file:JvmName("ExtensionKt")

package com.pellatix.temptationsdk.base

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

import com.pellatix.temptationsdk.data.model.SdkErrorType
import com.pellatix.temptationsdk.data.network.Call
import com.pellatix.temptationsdk.data.network.Callback
import com.pellatix.temptationsdk.data.network.Failure
import com.pellatix.temptationsdk.data.network.HttpException
import com.pellatix.temptationsdk.data.network.Mappable
import com.pellatix.temptationsdk.data.network.Result
import com.pellatix.temptationsdk.data.network.Success
import com.pellatix.temptationsdk.data.network.TmsResponse

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Uses the system density and truncates toward zero, e.g. at density 2.625, 10.toPx gives 26.25,
 * which becomes 26.
 */
val Int.toPx get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Int.toDp get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Suspends until enqueue calls back. The coroutine resumes only once, so the early return keeps
 * the parse-error branch from running after a Success.
 */
suspend fun <T : Mappable<R>, R> Call<T>.getResult(): Result<T> = suspendCoroutine { cont ->
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>?, response: TmsResponse<T>?) {
            response?.body()?.let {
                cont.resume(Success(it))
                return
            }
            // A response with a null body, or a null response, is reported as a parse error with
            // an empty message.
            cont.resume(Failure(HttpException(SdkErrorType.PARSE_RESPONSE_ERROR, "")))
        }

        override fun onFailure(call: Call<T>?, e: Throwable?) {
            cont.resume(Failure(e))
        }
    })
}

fun Context?.displayMetrics(): DisplayMetrics? = this?.resources?.displayMetrics

fun Context?.getScreenWidth(): Int? = displayMetrics()?.widthPixels

fun Context?.getScreenHeight(): Int? = displayMetrics()?.heightPixels

fun Context?.deviceDensity(): Int? = displayMetrics()?.densityDpi

fun String.getDeviceDensityInt(): Int? {
    return when (this) {
        "ldpi" -> 120
        "mdpi" -> 160
        "hdpi" -> 240
        "xhdpi" -> 320
        "xxhdpi" -> 480
        "xxxhdpi" -> 640
        else -> null
    }
}

/**
 * Several dpi values share a bucket, e.g. 420 gives "xxhdpi". Values not listed, such as 200, give
 * null. The reverse mapping in getDeviceDensityInt returns only one dpi per bucket, so "hdpi"
 * gives 240, never 213.
 */
fun Int.getDeviceDensityString(): String? {
    return when (this) {
        120 -> "ldpi"
        160 -> "mdpi"
        213, 240 -> "hdpi"
        260, 280, 300, 320 -> "xhdpi"
        340, 360, 400, 420, 440, 480 -> "xxhdpi"
        560, 640 -> "xxxhdpi"
        else -> null
    }
}

fun Context?.getDynamicDeviceDensity(): String? = this?.deviceDensity()?.getDeviceDensityString()

fun <T> Result<T>.onSuccess(action: (T) -> Unit): Result<T> {
    if (this is Success) action(this.data)
    return this
}

/**
 * Returns the same Result at once, before the launched action has run.
 */
fun <T> Result<T>.onScopedSuccess(scope: CoroutineScope, action: (T) -> Unit): Result<T> {
    if (this is Success) scope.launch { action(this@onScopedSuccess.data) }
    return this
}

/**
 * Returns Unit, so it ends a chain. A Failure whose error is null is ignored.
 */
fun <T> Result<T>.onError(action: (Throwable) -> Unit) {
    if (this is Failure && this.error != null) {
        val error = this.error
        action(error)
    }
}

fun <T> Result<T>.onScopedError(scope: CoroutineScope, action: (Throwable) -> Unit) {
    if (this is Failure && this.error != null) {
        val error = this.error
        scope.launch { action(error) }
    }
}

/**
 * A Failure is returned as it is, because its type does not depend on T.
 */
fun <T, E> Result<T>.mapOnSuccess(map: (T) -> E): Result<E> = when (this) {
    is Success -> Success(map(this.data))
    is Failure -> this
}

inline fun <T> T?.notNull(f: (it: T) -> Unit) {
    if (this != null) f(this)
}

@Suppress("UNCHECKED_CAST")
inline fun <T, R> ifNotNull(input: T?, callback: (T) -> R): R? {
    return when (input) {
        null -> null
        else -> callback(input)
    }
}

/**
 * If the receiver is non-null it is returned without locking. Otherwise block runs while holding
 * lock, and its result is returned but not stored anywhere.
 */
inline fun <T : Any> T?.sync(lock: Any, block: () -> T): T = this ?: synchronized(lock) {
    this ?: block()
}
