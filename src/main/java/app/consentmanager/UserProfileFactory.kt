/*
 * Builds the SDK facade from a list of configurations. Each config becomes a client through the
 * factory matching its type. One ConsentManager is created, and the clients' segment, event and
 * tracking managers are wrapped in consent-aware managers that share it.
 */
package app.consentmanager

import android.content.Context
import consent.model.ConsentSdk
import consent.model.ConsentSdkSpec
import app.sdk.ClientFactory
import consent3.ConsentSdkFactory
import altetra.AltetraTrackerFactory

class UserProfileFactory(
    private val altetraUserProfileInitializer: ClientFactory<ConsentSdkSpec.AltetraConfig> = AltetraTrackerFactory(),
    private val cyrifenUserProfileInitializer: ClientFactory<ConsentSdkSpec.ConsentSdkConfig> = ConsentSdkFactory(),
    private val consentManagerFactory: ConsentManagerFactory = ConsentManagerFactory,
) : ClientFactory<List<ConsentSdkSpec>> {

    /**
     * Initialises enabled profile clients using the given configuration
     * Returns a new [ConsentSdk] instance that wraps the initialised managers
     */
    override fun create(
        applicationContext: Context,
        config: List<ConsentSdkSpec>
    ): ConsentSdk {
        // The when has no else, so ConsentSdkSpec must be sealed with these two subtypes; adding a
        // subtype needs a branch here.
        val initializedClients = config.map {
            when (it) {
                is ConsentSdkSpec.AltetraConfig -> altetraUserProfileInitializer.create(applicationContext, it)
                is ConsentSdkSpec.ConsentSdkConfig -> cyrifenUserProfileInitializer.create(applicationContext, it)
            }
        }

        // With a single shared instance, a consent saved through the event wrapper is what the
        // tracking wrapper's hasConsent check later sees.
        val consentManager = consentManagerFactory.createConsentManager(applicationContext)

        val consentAwareSegments = UserSegmentsManager(
            initializedClients.map { it.segmentsManagers },
            consentManager
        )
        val consentAwareEvents = ConsentAwareEventManager(
            initializedClients.map { it.eventManagers },
            consentManager
        )

        val consentGatedTracking =
            ConsentGatedTrackingManager(initializedClients.map { it.trackingManagers }, consentManager)

        return ConsentSdk(consentAwareSegments, consentAwareEvents, consentGatedTracking)
    }

    /**
     * Default source of the ConsentManager; the constructor parameter lets another factory be
     * supplied instead.
     */
    object ConsentManagerFactory {
        fun createConsentManager(applicationContext: Context): ConsentManager {
            return ConsentManager(applicationContext)
        }
    }

}
