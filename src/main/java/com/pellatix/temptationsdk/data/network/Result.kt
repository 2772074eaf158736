package com.pellatix.temptationsdk.data.network

import com.pellatix.temptationsdk.data.model.SdkErrorType

/**
 * Outcome of a network call: Success with the parsed data, or Failure with its error.
 */
sealed class Result<out T>

data class Success<out T>(val data: T) : Result<T>()

data class Failure(val error: Throwable?) : Result<Nothing>()

/**
 * A parsed response that checks itself and turns into a Result.
 */
interface Mappable<T> {
    fun mapToResult(): Result<T>

    fun isValid(): Boolean
}

/**
 * A failed call: what kind of failure, and the server's answer or the cause's message.
 */
class HttpException(val sdkErrorType: SdkErrorType, val response: String) :
    Exception("$sdkErrorType: $response")

typealias Call<T> = retrofit2.Call<T>

typealias Callback<T> = retrofit2.Callback<T>

typealias TmsResponse<T> = retrofit2.Response<T>
