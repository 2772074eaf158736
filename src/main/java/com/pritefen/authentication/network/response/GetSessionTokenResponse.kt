/*
 * Gson model that maps the response's "jwt" JSON field to sessionToken.
 */
package com.pritefen.authentication.network.response

import com.google.gson.annotations.SerializedName

data class GetSessionTokenResponse(@SerializedName("jwt") val sessionToken: String)
