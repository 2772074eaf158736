package pushchannels

import com.pritefen.push.PushChannelsLocalStorage
import com.pritefen.velvevan.VelveVanSelectionLocalStorage

/**
 * The device's push choices in one place: the general channels and the goal-alert teams. The
 * platform keeps one registration list per device token, so each side is sent with the other.
 */
class LocalStorageFacade(
    private val pushChannelsLocalStorage: PushChannelsLocalStorage = PushChannelsLocalStorage(),
    private val velveVanSelectionLocalStorage: VelveVanSelectionLocalStorage = VelveVanSelectionLocalStorage(),
) {
    fun getPushChannelsLocalStorage() = pushChannelsLocalStorage

    fun getVelveVanSelectionLocalStorage() = velveVanSelectionLocalStorage

    /** The given team category ids with the general channels the user chose. */
    fun combineWithTeamCategoryIds(teamCategoryIds: List<String>): List<String> =
        (teamCategoryIds + pushChannelsLocalStorage.getUserChannelIds().orEmpty()).distinct()
}
