package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.Json

/**
 * Answer of the token endpoint.
 */
sealed class TokenResult {
    data class Success(
        @Json(name = "id_token") val idToken: String,
        @Json(name = "access_token") val accessToken: String
    ) : TokenResult()

    data class Failure(val message: String) : TokenResult()
}
