package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonClass

/**
 * Answer of the verify-account endpoint: a login token for the verified account, or why not.
 */
sealed class VerifyResult {
    @JsonClass(generateAdapter = true)
    data class Success(val pipLoginToken: String) : VerifyResult()

    sealed class Failure(val message: String, val exception: Exception?) : VerifyResult() {
        class VerificationTokenExpiredException(message: String, exception: Exception? = null) : Failure(message, exception)
        class VerificationTokenInvalidException(message: String, exception: Exception? = null) : Failure(message, exception)
        class VerificationUnknownException(message: String, exception: Exception? = null) : Failure(message, exception)
    }
}
