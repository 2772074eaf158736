/*
 * Gson request body that sends an ID token and an access token to get a session token.
 */
package session

import com.google.gson.annotations.SerializedName

data class GetSessionTokenRequest(
        @SerializedName("idToken")
        val idToken: String,

        @SerializedName("accessToken")
        val accessToken: String
)
