/*
 * Gson request body that sends a single JWT to migrate a session token.
 */
package session

import com.google.gson.annotations.SerializedName

data class MigrateSessionTokenRequest(
        @SerializedName("jwt")
        val jwt: String
)
