/*
 * Error body of a resolve call: an integer status code and a message.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResolveResponseError(
    val statusCode: Int,
    val message: String
)
