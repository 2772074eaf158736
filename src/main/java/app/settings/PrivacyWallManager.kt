/*
 * Keeps the user's consent choices from the Sourcepoint GDPR consent library in companion-level
 * state that every instance shares, and answers consent questions from it. showConsentUi builds
 * the consent client, stores whatever consent the client already holds, then shows either the
 * privacy manager or the message flow. When consent is ready, storeConsent replaces the stored
 * vendor and purpose lists, logs the result and publishes a consent_update event. The has… getters
 * only read that state, so they report no consent until storeConsent has run with a non-null
 * consent.
 */
package app.settings

import android.content.Context
import android.util.Log
import android.view.View
import app.extension.getOrCreateInstallId
import app.remoteconfig.RemoteConfigUtils
import com.pritefen.MainApplication
import com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib
import com.sourcepoint.gdpr_cmplibrary.GDPRUserConsent
import consent2.ConsentManager
import app.events.EventPublisher

class PrivacyWallManager {
    /**
     * Replaces the stored vendor and purpose lists rather than merging into them. A null consent
     * leaves every stored value as it was and publishes nothing. The log and the event are built
     * after the fields are set, so both reflect the new consent.
     */
    fun storeConsent(userConsent: GDPRUserConsent?) {
        if (userConsent != null) {
            acceptedVendorIds.clear()
            acceptedVendorIds.addAll(userConsent.acceptedVendors)

            acceptedPurposeIds.clear()
            acceptedPurposeIds.addAll(userConsent.acceptedCategories)

            // The first special feature flag is only updated when the key is present
            userConsent.TCData["IABTCF_SpecialFeaturesOptIns"]?.let {
                // Only the first character counts: "10" gives true and "01" gives false. A
                // non-String value or an empty string also gives false.
                specialFeaturesOptIn = (it as? String)?.getOrNull(0) == '1'
            }

            consentString = userConsent.consentString
            Log.d(
                "TCF2", "Stored user consent" +
                        hashMapOf(
                            "targetedAdvertisingConsent" to hasTargetedAdvertisingConsent(),
                            "socialMediaConsent" to hasSocialMediaConsent(),
                            "contentRecommendationConsent" to hasContentRecommendationConsent(),
                            "storeAndAccessDateDeviceConsent" to hasStoreAndAccessConsent(),
                            "iabConsentString" to getIabConsentString()
                        )
            )

            // The purpose flags come from isPurposeAccepted, which checks the accepted vendor ids,
            // not the accepted purpose ids.
            EventPublisher().trackEvent(
                "consent_update", hashMapOf(
                    "targetedAdvertisingConsent" to hasTargetedAdvertisingConsent(),
                    "socialMediaConsent" to hasSocialMediaConsent(),
                    "contentRecommendationConsent" to hasContentRecommendationConsent(),
                    "purpose1" to isPurposeAccepted(1),
                    "purpose2" to isPurposeAccepted(2),
                    "purpose3" to isPurposeAccepted(3),
                    "purpose4" to isPurposeAccepted(4),
                    "purpose7" to isPurposeAccepted(7),
                    "purpose9" to isPurposeAccepted(9),
                    "purpose10" to isPurposeAccepted(10),
                    "iabConsentString" to getIabConsentString(),
                    "consentsString" to getConsentsString(),
                    "geoLocationAccepted" to isGeoLocationAccepted(),
                    "cyrifenEnabled" to isAccurateEnabled()
                )
            )
        }
    }

    /**
     * Maps the purpose number to a vendor id and checks the accepted vendors. Numbers without a
     * mapping, such as 5, give null, and the list holds only strings, so the result is false.
     */
    fun isPurposeAccepted(purpose: Int): Boolean {
        return acceptedVendorIds.contains(getPurposeVendorId(purpose))
    }

    /**
     * onConsentUiReady receives the library's view to display. onConsentReadyOrError runs both
     * after consent is stored and on a library error, so callers can treat either one as
     * completion.
     */
    fun showConsentUi(
        context: Context,
        fullScreen: Boolean,
        onConsentUiReady: (View) -> Unit,
        onConsentReadyOrError: () -> Unit
    ) {
        val accountId = "1294".toInt()
        val propertyId = "8416".toInt()
        // Remote config can override the privacy manager id; the literal is used when no value is
        // set.
        val tcf2PmId = RemoteConfigUtils.getString("TCF2_PM_ID", "148511");
        Log.d(
            "TCF2",
            "PrivacyWallTcf2, pmId (remote config): $tcf2PmId - (fallback): 148511"
        )

        val builder =
            GDPRConsentLib.newBuilder(accountId, "android-tub", propertyId, tcf2PmId, context)
                .setStagingCampaign(false)
                .setMessageTimeOut(5000)
                .setOnError { onConsentReadyOrError.invoke() }
                .setOnConsentReady {
                    // Consent is stored before the caller's callback runs, so the callback already
                    // sees the new getter results. ConsentManager then receives only the targeted
                    // advertising flag.
                    storeConsent(it)
                    onConsentReadyOrError.invoke()
                    ConsentManager.applyConsent(
                        hasTargetedAdvertisingConsent()
                    )
                }
                .setOnConsentUIReady {
                    onConsentUiReady.invoke(it)
                }
                .setOnConsentUIFinished { }
        // The install id ties consent on the platform to the same id that authId and
        // getConsentDeviceId return.
        builder.setAuthId(context.getOrCreateInstallId())
        val client = builder.build()

        // Loads any consent the client already holds, so the getters are populated before the UI
        // is shown.
        storeConsent(client.userConsent)
        // fullScreen opens the privacy manager directly; otherwise run starts the regular message
        // flow.
        if (fullScreen) {
            client.showPm()
        } else {
            client.run()
        }
    }

    companion object {
        /**
         * Shared by all instances and by the static getters, and written only by storeConsent.
         */
        private val acceptedVendorIds = ArrayList<String>()
        private val acceptedPurposeIds = ArrayList<String>()
        private var consentString = ""
        private var specialFeaturesOptIn = false

        /**
         * Only vendor ids listed here appear in getConsentedVendors; every other accepted id is
         * dropped from that string.
         */
        @Suppress("SpellCheckingInspection")
        private val purposeLabels = hashMapOf(
            "5ebba5d67628075a26a302da" to "functional|analytics",
            "5ebba5d67628075a26a302dd" to "content_recommendation",
            "5ebba5d67628075a26a302e7" to "social_media"
        )

        /** The id the consent platform knows this install by; web pages get it as a cookie. */
        val authId: String get() = getConsentDeviceId()

        fun hasAnalyticsConsent(): Boolean {
            return acceptedVendorIds.contains("5ebba5d67628075a26a302da")
        }

        /** What the player sends with its ad requests as the consent. */
        fun getAcceptedVendorIds(): String = acceptedVendorIds.joinToString(",")

        fun hasStoreAndAccessConsent(): Boolean {
            return acceptedVendorIds.contains("5ebba5d67628075a26a30293")
        }

        fun hasSocialMediaConsent(): Boolean {
            return acceptedVendorIds.contains("5ebba5d67628075a26a302e7")
        }

        fun hasPersonalizedAdsConsent(): Boolean {
            return acceptedVendorIds.contains("5ebba5d67628075a26a302e4")
        }

        fun hasContentRecommendationConsent(): Boolean {
            return acceptedVendorIds.contains("5ebba5d67628075a26a302dd")
        }

        /**
         * True only when all seven vendor ids that getPurposeVendorId maps are accepted; if any
         * one is missing, the result is false.
         */
        fun hasTargetedAdvertisingConsent(): Boolean {
            return acceptedVendorIds.contains("5ebba5d67628075a26a30293") && // Purpose1
                    acceptedVendorIds.contains("5ebba5d67628075a26a30257") && // Purpose2
                    acceptedVendorIds.contains("5ebba5d67628075a26a30258") && // Purpose3
                    acceptedVendorIds.contains("5ebba5d67628075a26a30256") && // Purpose4
                    acceptedVendorIds.contains("5ebba5d67628075a26a30259") && // Purpose7
                    acceptedVendorIds.contains("5ebba5d67628075a26a3025a") && // Purpose9
                    acceptedVendorIds.contains("5ebba5d67628075a26a3025c") // Purpose10
        }

        fun getPurposeVendorId(purpose: Int): String? {
            return when (purpose) {
                1 -> "5ebba5d67628075a26a30293" // Store and/or access information on a device
                2 -> "5ebba5d67628075a26a30257" // Select basic ads
                3 -> "5ebba5d67628075a26a30258" // Create a personalised ads profile
                4 -> "5ebba5d67628075a26a30256" // Select personalised ads
                7 -> "5ebba5d67628075a26a30259" // Measure ad performance
                9 -> "5ebba5d67628075a26a3025a" // Apply market research to generate audience insights
                10 -> "5ebba5d67628075a26a3025c" // Develop and improve products
                else -> null
            }
        }

        /**
         * Does the same lookup as isPurposeAccepted but needs no instance.
         */
        fun hasPurposeConsent(purposes: Int): Boolean {
            return acceptedVendorIds.contains(getPurposeVendorId(purposes))
        }

        fun isGeoLocationAccepted(): Boolean {
            return specialFeaturesOptIn
        }

        /**
         * Reads the purpose list, not the vendor list that the other getters use.
         */
        fun isAccurateEnabled(): Boolean {
            return acceptedPurposeIds.contains("604b677f939a7b31a535eb86")
        }

        /**
         * Uses the application context, so callers need no Context of their own.
         */
        fun getConsentDeviceId(): String {
            return MainApplication.instance.applicationContext.getOrCreateInstallId()
        }

        fun getConsentsString(): String {
            return getConsentedVendors()
        }

        /**
         * A blank or whitespace-only string counts as no consent string.
         */
        fun hasConsentString(): Boolean {
            return consentString.isNotBlank()
        }

        /**
         * Example: accepting ...302da and ...302e7 gives "functional|analytics|social_media", in
         * the order of acceptedVendorIds. If all seven targeted purposes are also accepted,
         * "|targeted_advertising" is appended.
         */
        fun getConsentedVendors(): String {
            val consentedVendors = acceptedVendorIds.map {
                // Map vendor IDs to internal labels
                purposeLabels[it] ?: "!error!"
            }.filter { it != "!error!" }.joinToString("|")

            if (hasTargetedAdvertisingConsent()) {
                return consentedVendors + "|targeted_advertising"
            }

            return consentedVendors
        }

        fun getIabConsentString(): String {
            return consentString
        }
    }
}
