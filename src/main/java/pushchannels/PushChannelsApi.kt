package pushchannels

import com.pritefen.push.PushChannelsBody
import com.pritefen.push.PushResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The platform's push registrations: one call replaces every category this device token is
 * registered for.
 */
interface PushChannelsApi {
    @POST("push/registrations")
    suspend fun storeUserSubscriptionSuspend(@Body body: PushChannelsBody): PushResponse
}
