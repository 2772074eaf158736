/*
 * Gson model for the migration response that reads sessionToken from the "jwt" field.
 */
package com.pritefen.authentication.network.response

import com.google.gson.annotations.SerializedName

data class MigrateSessionTokenResponse(
    @SerializedName("jwt") val sessionToken: String,
)
