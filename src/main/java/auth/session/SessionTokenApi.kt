/*
 * Declares the Retrofit endpoints that turn credentials into a session token. One exchanges an ID
 * token and an access token, and the other migrates a legacy token.
 */
package auth.session

import com.pritefen.authentication.network.response.GetSessionTokenResponse
import com.pritefen.authentication.network.response.MigrateSessionTokenResponse
import retrofit2.http.Body
import retrofit2.http.POST
import session.GetSessionTokenRequest
import session.MigrateSessionTokenRequest

interface SessionTokenApi {

    /**
     * As a suspend Retrofit call, a non-2xx reply throws instead of returning a body.
     */
    @POST("authentication/token/exchange")
    suspend fun exchangeSessionToken(
        @Body getSessionTokenRequest: GetSessionTokenRequest
    ): GetSessionTokenResponse

    @POST("authentication/token/migrate")
    suspend fun migrateSessionToken(
        @Body migrateSessionTokenRequest: MigrateSessionTokenRequest
    ): MigrateSessionTokenResponse

}
