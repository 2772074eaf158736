/*
 * Runs a consent prompt across several tracking prompts and reports one combined result. It throws
 * IllegalStateException when no consent is stored. It answers false without prompting unless both
 * basic and full consent are granted.
 */
package app.consentmanager

import android.app.Activity
import consent.model.Consents2
import app.sdk.ConsentPrompt

class ConsentGatedTrackingManager(
    private val trackingManagers: List<ConsentPrompt>,
    private val consentManager: ConsentManager,
) : ConsentPrompt {

    override fun prompt(activity: Activity, consents: Consents2, onComplete: (Boolean) -> Unit) {
        if (!consentManager.hasConsent()) {
            throw IllegalStateException("The consent is not set")
        }

        if (!consents.hasBasicConsent() || !consents.hasFullConsent()) {
            /** User has not granted full consent **/
            onComplete(false)
            return
        }

        // onComplete fires once, when the last callback arrives, and is true if at least one
        // prompt succeeded; with an empty list it is never called.
        var successfulTrackingManagers = 0
        var callbacks = 0

        trackingManagers.forEach {
            it.prompt(activity, consents) { success ->
                callbacks++
                if (success) {
                    successfulTrackingManagers++
                }

                if (callbacks == trackingManagers.size) {
                    onComplete(successfulTrackingManagers > 0)
                }
            }
        }
    }
}
