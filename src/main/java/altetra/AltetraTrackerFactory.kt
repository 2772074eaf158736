/*
 * Builds a ConsentSdk backed by one Altetra SDK instance. It sets the configured credentials on
 * that instance, optionally shortens the dispatch period, and hands the same instance to the
 * segment provider and the event handler, pairing them with a prompt that does nothing.
 */
package altetra

import android.content.Context
import app.sdk.ClientFactory
import com.altetra.cxensesdk.AltetraSdk
import consent.model.ConsentSdk
import consent.model.ConsentSdkSpec.AltetraConfig
import java.util.concurrent.TimeUnit

internal class AltetraTrackerFactory(
    private val altetraSdkFactory: AltetraSdkProvider = defaultSdkFactory,
    private val dispatchPeriodEnabled: Boolean = false
) :
    ClientFactory<AltetraConfig> {

    override fun create(applicationContext: Context, config: AltetraConfig): ConsentSdk {
        val altetraSdk = altetraSdkFactory.createSdk()
        altetraSdk.configuration.credentialsProvider = AltetraCredentials(config.username, config.apiKey)
        if (dispatchPeriodEnabled) {
            altetraSdk.configuration.setDispatchPeriod(10, TimeUnit.SECONDS)
        }
        return ConsentSdk(
            AltetraSegmentProvider(altetraSdk, config.siteGroupIds, config.segmentIdsByKey),
            AltetraUserProfileEventHandler(altetraSdk),
            NoOpConsentHandler()
        )
    }

    /**
     * Wraps the SDK singleton lookup so a different SDK source can be supplied through the
     * constructor.
     */
    class AltetraSdkProvider {
        fun createSdk(): AltetraSdk {
            return AltetraSdk.getInstance()
        }
    }

    companion object {
        private val defaultSdkFactory = AltetraSdkProvider()
    }
}
