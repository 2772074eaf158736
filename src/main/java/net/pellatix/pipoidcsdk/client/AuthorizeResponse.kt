package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response from the backend to authorize
 */
@JsonClass(generateAdapter = true)
data class AuthorizeResponse(@Json(name = "code") val code: String)
