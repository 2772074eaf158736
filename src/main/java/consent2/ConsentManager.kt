/*
 * Builds the list of consent SDK specs and pushes one all-or-nothing consent choice to two
 * UserProfileSDK managers. buildConfigs and applyConsent share no state. applyConsent first
 * reports the consent map to the event manager, then asks the segments manager to load with the
 * same flag, passing the shared callback object.
 */
package consent2

import app.consentmanager.UserProfileSDK
import consent.model.ConsentKeys
import consent.model.ConsentRequest
import consent.model.ConsentSdkSpec
import consent.model.Consents2

internal object ConsentManager {

    /**
     * A single stateless function object, so every applyConsent call hands the same instance to
     * segmentsManager.load; invoke only forwards the result map of string keys to id sets.
     */
    private object ConsentResultCallback : (Map<String, Set<String>>) -> Unit {
        private fun handleResult(it: Map<String, Set<String>>) {
        }

        override fun invoke(it: Map<String, Set<String>>) = handleResult(it)
    }

    /**
     * The mapped spec is added before the property-based one, so when both are present it comes
     * first in the read-only list. Each spec is added only when both of its credential strings are
     * non-empty.
     */
    fun buildConfigs(): List<ConsentSdkSpec> = buildList {
        val tcoAndroidClientId = "consent-client@company.example"
        val tcoAndroidByPurpose = "YOUR_CONSENT_CLIENT_SECRET"
        if (tcoAndroidClientId.isNotEmpty() && tcoAndroidByPurpose.isNotEmpty()) {
            // Purposes whose id list contains an empty entry are left out
            val vendorByPurpose = mapOf(
                "cxsg" to "1138550704402374590,1137424804054047960,1140851926152642818,1140847344267597816".split(',').toSet(),
                "cxsg_m" to "".split(',').toSet()
            ).filterValues { ids -> ids.all { it.isNotEmpty() } }
            add(
                ConsentSdkSpec.AltetraConfig(
                    tcoAndroidClientId,
                    tcoAndroidByPurpose,
                    null,
                    vendorByPurpose
                )
            )
        }
        // The location SDK's credentials are settings (system properties, README); unless both
        // are set, the list holds at most the mapped spec.
        val applicaClientId = System.getProperty("cyrifen.client.id", "")
        // getProperty returns the given default when the property is unset, so a missing property
        // fails the check below just like a blank one.
        val applicaClientSecret = System.getProperty("cyrifen.client.secret", "")
        if (applicaClientId.isNotEmpty() && applicaClientSecret.isNotEmpty()) {
            add(
                ConsentSdkSpec.ConsentSdkConfig(
                    applicaClientId,
                    applicaClientSecret,
                    emptyList()
                )
            )
        }
    }

    /**
     * One flag drives every field: the same value goes to all five keys and to all four Consents2
     * arguments, so a partial choice cannot be expressed through this method.
     */
    fun applyConsent(acceptedAll: Boolean) {
        UserProfileSDK.eventManager.onResult(
            ConsentRequest.Consent(
                mapOf(
                    ConsentKeys.SEGMENT_ALLOWED to acceptedAll,
                    ConsentKeys.PV_ALLOWED to acceptedAll,
                    ConsentKeys.CONSENT_REQUIRED to acceptedAll,
                    ConsentKeys.AD_ALLOWED to acceptedAll,
                    ConsentKeys.RECS_ALLOWED to acceptedAll,
                )
            )
        )
        UserProfileSDK.segmentsManager.load(
            Consents2(acceptedAll, acceptedAll, acceptedAll, acceptedAll),
            ConsentResultCallback
        )
    }
}
