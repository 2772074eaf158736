package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response from authorize in a device grant authorization
 */
@JsonClass(generateAdapter = true)
data class DeviceAuthorizeResponse(
    @Json(name = "verification_uri_complete") val verificationUriComplete: String,
    @Json(name = "verification_uri") val verificationUri: String,
    @Json(name = "user_code") val userCode: String,
    @Json(name = "device_code") val deviceCode: String,
    val interval: Int,
    @Json(name = "expires_in") val expiresIn: Int
)
