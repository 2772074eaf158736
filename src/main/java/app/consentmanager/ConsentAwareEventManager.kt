/*
 * Fans events out to a list of callbacks, gated on stored consent; construction replays any saved
 * consent options to each callback as a Consent event.
 */
package app.consentmanager

import consent.model.ConsentRequest
import app.sdk.ConfigCallback
import app.sdk.Logger

class ConsentAwareEventManager(
    private val eventManagers: List<ConfigCallback>,
    private val consentManager: ConsentManager,
    private val logger: Logger = Logger.instance
) : ConfigCallback {

    init {
        if (consentManager.hasConsent()) {
            // Forward saved consent settings to the managers
            eventManagers.forEach {
                it.onResult(ConsentRequest.Consent(consentManager.getConsentOptions()))
            }
        }
    }

    override fun onResult(userProfileEvent: ConsentRequest) {
        logger.debug("Tracking $userProfileEvent")

        if (userProfileEvent is ConsentRequest.Consent) {
            consentManager.saveConsent(userProfileEvent.consents)
        }

        // Because a Consent event is saved before this check, the first one unlocks forwarding and
        // is itself forwarded, while events arriving before any consent are dropped.
        if (consentManager.hasConsent()) {
            eventManagers.forEach { it.onResult(userProfileEvent) }
        }
    }

}
