package consent3

import android.content.Context
import app.sdk.ClientFactory
import consent.model.ConsentSdk
import consent.model.ConsentSdkSpec
import consent.AccuratConfiguration

/**
 * Factory for creating an instance of [ConsentSdk].
 *
 * @property cyrifenWrapper The ConsentSdkWrapper instance for SDK operations.
 */
class ConsentSdkFactory(private val cyrifenWrapper: ConsentSdkWrapper = ConsentSdkWrapper) :
	ClientFactory<ConsentSdkSpec.ConsentSdkConfig> {

	/**
	 * Creates an instance of ConsentSdk.
	 *
	 * @param applicationContext The application context.
	 * @param config Configuration for the SDK.
	 * @return An instance of [ConsentSdk].
	 */
	override fun create(
		applicationContext: Context,
		config: ConsentSdkSpec.ConsentSdkConfig
	): ConsentSdk {
		// Initialize SDK configuration
		val cyrifenConfig = AccuratConfiguration(config.appId(), config.appKey())
		// The wrapper is initialized with appId and appKey before any component below is built.
		// The default wrapper is a single shared object, so every factory initializes that same
		// instance.
		cyrifenWrapper.initialize(applicationContext, cyrifenConfig)

		// Return a new ConsentSdk instance with the required components
		return ConsentSdk(
			SegmentRetriever(cyrifenWrapper, config.queryIds()),
			UserProfileEventHandler(),
			LocationConsentHandler(cyrifenWrapper, applicationContext)
		)
	}
}
