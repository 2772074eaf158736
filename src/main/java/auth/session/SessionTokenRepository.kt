/*
 * Wraps the two token endpoints in coroutine calls that report failure as a value. Each call
 * builds its request and calls the service from ServiceFactory on the IO dispatcher. The reply or
 * a caught exception then comes back as a Result, so callers check Success or Error instead of
 * catching.
 */
package auth.session

import android.util.Log
import app.bridge.result.Result2 as Result
import app.bridge.result.ServiceFactory
import com.pritefen.authentication.network.response.GetSessionTokenResponse
import com.pritefen.authentication.network.response.MigrateSessionTokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import session.GetSessionTokenRequest
import session.MigrateSessionTokenRequest

class SessionTokenRepository {
    /**
     * The legacy JWT goes to the migrate endpoint, not the exchange one, so the response type
     * differs from retrieveSessionToken.
     */
    suspend fun exchangeLegacySessionToken(jwt: String): Result<MigrateSessionTokenResponse> =
        withContext(Dispatchers.IO) {
            try {
                val api = ServiceFactory.getTokenService()
                val request = MigrateSessionTokenRequest(jwt)
                val response = api.migrateSessionToken(request)
                Result.Success(response)
            } catch (e: Exception) {
                // A network or HTTP failure is logged with its stack trace and returned as
                // Result.Error, so the exception never reaches the caller.
                Log.e("SessionTokenRepository", "Failed to migrate session token", e)
                Result.Error(e)
            }
        }
    suspend fun retrieveSessionToken(
        idToken: String,
        accessToken: String
    ): Result<GetSessionTokenResponse> =
        withContext(Dispatchers.IO) {
            try {
                val api = ServiceFactory.getTokenService()
                val request = GetSessionTokenRequest(idToken, accessToken)
                val response = api.exchangeSessionToken(request)
                Result.Success(response)
            } catch (e: Exception) {
                Log.e("SessionTokenRepository", "Failed to retrieve session token", e)
                Result.Error(e)
            }
        }
}
