package pushchannels

import app.auth.PushTokenStorage
import app.bridge.result.ServiceFactory
import com.pritefen.push.CategoryId
import com.pritefen.push.Channels
import com.pritefen.push.PushChannelsBody
import kotlinx.coroutines.flow.first

/** The general push channels: offered ones with the user's choice, and their registration. */
class PushChannelRepository(
    private val pushChannelsApi: PushChannelsApi = ServiceFactory.getPushChannelsService(),
    private val localStorageFacade: LocalStorageFacade = LocalStorageFacade(),
    private val pushTokenStorage: PushTokenStorage = PushTokenStorage(),
) {
    suspend fun getUserChannelsSubscription(): List<Channels> =
        localStorageFacade.getPushChannelsLocalStorage().getUserChannelsSubscription()

    /** Registers the chosen channels with the goal-alert teams, then keeps the choice. */
    suspend fun storeUserSubscription(categoryIds: List<String>): String {
        val teams = localStorageFacade.getVelveVanSelectionLocalStorage().getSelectedTeamsCategoriesIds()
        val body = PushChannelsBody(
            deviceToken = pushTokenStorage.pushTokenFlow().first(),
            channels = (categoryIds + teams).distinct().map { CategoryId(it) },
        )
        val response = pushChannelsApi.storeUserSubscriptionSuspend(body)
        localStorageFacade.getPushChannelsLocalStorage().saveUserChannels(categoryIds)
        return response.toString()
    }
}
