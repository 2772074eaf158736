/*
 * Sends a new selection of team category ids to the push channel service and mirrors it in local
 * storage. The update reads the push token and the stored ids, skips unchanged selections, stores
 * the combined channel list remotely, and saves newIds locally. It then publishes a
 * "goal_alert_selection_updated" event built from the stored competition data. The returned string
 * tells the caller which of the two outcomes happened.
 */
package velvevan

import com.pritefen.velvevan.VelveVanViewModel
import com.pritefen.velvevan.model.Competition
import com.pritefen.push.CategoryId
import com.pritefen.push.PushChannelsBody
import app.events.EventPublisher
import kotlinx.coroutines.flow.first
import pushchannels.LocalStorageFacade
import pushchannels.PushChannelsApi
import app.auth.PushTokenStorage
import app.bridge.result.ServiceFactory

class VelveVanSubscriptionRemoteStorage(
    private val pushChannelsNetworkService: PushChannelsApi =
        ServiceFactory.getPushChannelsService(),
    private val localStorageFacade: LocalStorageFacade = LocalStorageFacade(),
    private val pushTokenStorage: PushTokenStorage = PushTokenStorage(),
    private val eventTransmitter: EventPublisher = EventPublisher()
) {

    suspend fun updateVelveVanSubscriptionInRemoteStorage(newIds: List<String>): String {
        // Suspends until the token flow emits its first value.
        val pushToken = pushTokenStorage.pushTokenFlow().first()
        val oldIds = localStorageFacade.getVelveVanSelectionLocalStorage().getSelectedTeamsCategoriesIds()

        // toSet drops order and repeats in newIds before the comparison. A match returns before
        // any network call or save.
        if (newIds.toSet() == oldIds) {
            return "no_changes"
        }

        // The body carries what combineWithTeamCategoryIds builds from newIds, with each topic
        // wrapped as a CategoryId.
        val ids = localStorageFacade.combineWithTeamCategoryIds(newIds)
            .map { topic -> CategoryId(topic) }

        val channels = PushChannelsBody(
            deviceToken = pushToken,
            channels = ids
        )

        // The remote store runs before the local save. If it throws, the stored ids stay old, so a
        // later call with the same ids is not skipped.
        pushChannelsNetworkService.storeUserSubscriptionSuspend(channels)

        localStorageFacade.getVelveVanSelectionLocalStorage().saveSelectedTeamsCategoriesIds(newIds)

        val competitions = localStorageFacade.getVelveVanSelectionLocalStorage().getCompetitionData()
        sendSelectionUpdated(newIds.toSet(), competitions)

        return "goal_alert_selection_updated"
    }

    private fun sendSelectionUpdated(selectedTeamCategoryIds: Set<String>, availableCompetitions: List<Competition>) {
        val value =
            VelveVanViewModel.toCompetitionMaps(availableCompetitions, selectedTeamCategoryIds)
        eventTransmitter.publish("goal_alert_selection_updated", value)
    }
}
