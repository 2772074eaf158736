/*
 * Process-wide entry point holding the three consent-aware managers. init must run before any
 * getter is read, otherwise the getter throws IllegalStateException. Each later init rebuilds all
 * three and replaces them.
 */
package app.consentmanager

import android.content.Context
import consent.model.ConsentSdkSpec
import app.sdk.ClientFactory
import app.sdk.ConfigCallback
import app.sdk.ConsentPrompt
import app.sdk.SettingsLoader

object UserProfileSDK {

    private var segmentsManagerOrNull: SettingsLoader? = null
    private var eventManagerOrNull: ConfigCallback? = null
    private var trackingManagerOrNull: ConsentPrompt? = null

    val segmentsManager: SettingsLoader
        get() = segmentsManagerOrNull ?: throw IllegalStateException("UserProfileSDK.init() has not been called!")

    val eventManager: ConfigCallback
        get() = eventManagerOrNull ?: throw IllegalStateException("UserProfileSDK.init() has not been called!")

    val trackingManager: ConsentPrompt
        get() = trackingManagerOrNull ?: throw IllegalStateException("UserProfileSDK.init() has not been called!")

    /**
     * Default UserProfileFactory; each init call builds through it.
     */
    private var initializer: ClientFactory<List<ConsentSdkSpec>> = UserProfileFactory()

    /**
     * Can be called multiple times, would override all the old client instances
     */
    fun init(applicationContext: Context, userProfileConfigs: List<ConsentSdkSpec>) {
        // Destructuring takes ConsentSdk's components in segments, events, tracking order,
        // matching how the factory constructs it.
        val (segments, events, tracking) = initializer.create(applicationContext, userProfileConfigs)
        segmentsManagerOrNull = segments
        eventManagerOrNull = events
        trackingManagerOrNull = tracking

    }
}
