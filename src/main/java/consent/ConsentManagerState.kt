package consent

import ai.cyrifen.sdk.core.SdkSettings
import app.tracking.SettingsManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import persistence.loadConsentManagerState
import persistence.saveConsentManagerState
import types.ManagerState
import java.util.concurrent.TimeUnit

/**
 * The persisted state of the consent flow: whether a start was requested, the ad ID and whether ad
 * tracking is allowed, the consent models from the server and the user's answers. The companion
 * reads and changes the stored copy for the rest of the SDK.
 */
class ConsentManagerState {
    var isStartRequestedFlag = false
    var isForceAskFlag = false
    var shouldUploadFlag = false
    var isTrackingEnabled = false
    var adIdString: String? = null
    var lastAskedMillis = 0L
    var config: SdkConfiguration? = null
    var managerState = ManagerState.NONE
        private set
    var consentModelList: List<ConsentModel> = emptyList()
    var userConsentList: List<UserConsent> = emptyList()
    val appConsents = HashMap<ConsentType, Boolean>()

    fun changeState(newState: ManagerState) {
        managerState = newState
    }

    fun isUserConsentAccepted(type: ConsentType) = userConsentList.any { it.type == type && it.accepted == true }

    fun isConsentAccepted(type: ConsentType) = isUserConsentAccepted(type)

    fun isAppConsentAccepted(type: ConsentType) = appConsents[type] == true

    fun acceptConsents(vararg types: ConsentType) = types.forEach { consentOf(it).accepted = true }

    fun refuseConsents(vararg types: ConsentType) = types.forEach { consentOf(it).accepted = false }

    fun countRefusals(type: ConsentType) {
        consentOf(type).refusals++
    }

    /** The user may be asked until the refusals reach the maximum of the settings. */
    fun mayAskConsent(type: ConsentType): Boolean {
        val settings = (if (SettingsManager.isInitialised()) SettingsManager.getSettings() else null) ?: SdkSettings.defaults()
        val max = if (type == ConsentType.GDPR) settings.maxConsentRefuseCount else settings.maxPermissionRefuseCount
        return (userConsentList.firstOrNull { it.type == type }?.refusals ?: 0) < max
    }

    /** Consents are asked again once a day at most, unless forced. */
    fun isConsentRequestExpired() = System.currentTimeMillis() - lastAskedMillis > ASK_INTERVAL_MILLIS

    private fun consentOf(type: ConsentType): UserConsent =
        userConsentList.firstOrNull { it.type == type } ?: UserConsent(type).also { userConsentList = userConsentList + it }

    override fun toString() = "ConsentManagerState(startRequested=$isStartRequestedFlag, forceAsk=$isForceAskFlag, " +
        "shouldUpload=$shouldUploadFlag, trackingEnabled=$isTrackingEnabled, adId=$adIdString, state=$managerState, " +
        "userConsents=$userConsentList, appConsents=$appConsents)"

    companion object {
        private val ASK_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1)

        /** The stored state, for Java callers: instance, consentChecker and companion are the same. */
        @JvmField
        val instance = this

        @JvmField
        val consentChecker = this

        @JvmField
        val companion = this

        @JvmStatic
        fun load(): ConsentManagerState = loadConsentManagerState()

        @JvmStatic
        fun markAsked() {
            val state = load()
            state.lastAskedMillis = System.currentTimeMillis()
            saveConsentManagerState(state)
        }

        fun getSettings() = load()

        fun getAdId() = load().adIdString

        fun isLimitAdTrackingEnabled() = !load().isTrackingEnabled

        fun isStartRequested() = load().isStartRequestedFlag

        fun hasConsent(type: ConsentType) = load().isConsentAccepted(type)

        fun getAdInfo(): AdvertisingIdClient.Info? {
            val state = load()
            return state.adIdString?.let { AdvertisingIdClient.Info(it, !state.isTrackingEnabled) }
        }

        /** Records the app's answer for the user, which is also the user's consent. */
        fun setUserConsent(type: ConsentType, accepted: Boolean) {
            val state = load()
            state.appConsents[type] = accepted
            if (accepted) state.acceptConsents(type) else state.refuseConsents(type)
            saveConsentManagerState(state)
        }
    }
}
