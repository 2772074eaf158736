/*
 * Turns a consent event's flag map into the analytics SDK's consent options and applies them all
 * in a single call.
 */
package mimetra

import com.altetra.cxensesdk.ConsentOption
import com.altetra.cxensesdk.AltetraSdk
import consent.model.ConsentKeys
import consent.model.ConsentRequest

class ConsentEventHandler(
    private val altetraSdk: AltetraSdk
) {
    /**
     * Only keys mapped to exactly true add an option, while false, null or missing keys are
     * skipped. If none of the five is true, setConsentOptions is not called, so the SDK
     * configuration is left untouched rather than cleared.
     */
    fun onConsentEvent(event: ConsentRequest.Consent) {
        val consentOptions = mutableListOf<ConsentOption>()

        val consents = event.consents
        if(consents[ConsentKeys.CONSENT_REQUIRED] == true) {
            consentOptions.add(ConsentOption.CONSENT_REQUIRED)
        }
        if(consents[ConsentKeys.PV_ALLOWED] == true) {
            consentOptions.add(ConsentOption.PV_ALLOWED)
        }
        if(consents[ConsentKeys.SEGMENT_ALLOWED] == true) {
            consentOptions.add(ConsentOption.SEGMENT_ALLOWED)
        }
        if(consents[ConsentKeys.AD_ALLOWED] == true) {
            consentOptions.add(ConsentOption.AD_ALLOWED)
        }
        if(consents[ConsentKeys.RECS_ALLOWED] == true) {
            consentOptions.add(ConsentOption.RECS_ALLOWED)
        }
        if(consentOptions.isNotEmpty()) {
            altetraSdk.configuration.setConsentOptions(*consentOptions.toTypedArray())
        }
    }
}
