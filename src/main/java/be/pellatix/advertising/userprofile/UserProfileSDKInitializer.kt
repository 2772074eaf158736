package be.pellatix.advertising.userprofile

import android.content.Context
import androidx.startup.Initializer
import androidx.work.WorkManagerInitializer
import app.sdk.Logger
import app.consentmanager.ProfileConfigProvider
import app.consentmanager.UserProfileSDK

class UserProfileSDKInitializer(
    private val userProfileSDK: UserProfileSDK = UserProfileSDK,
    private val logger: Logger = Logger
) : Initializer<UserProfileSDK> {

    /**
     * After WorkManager's: the SDKs made from the configs (the location SDK) schedule their uploads with
     * WorkManager as they start, and androidx.startup runs independent initializers in no set order.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = mutableListOf(WorkManagerInitializer::class.java)

    override fun create(context: Context): UserProfileSDK {
        // Startup fails fast unless the application class implements ProfileConfigProvider.
        if (context !is ProfileConfigProvider) {
            throw IllegalStateException(
                "Make sure you implement UserProfileApplication interface " +
                        "in your application class and provide us with the proper configuration(s)!"
            )
        }
        val config = context.configs
        logger.info("Initializing the UserProfileSDK with configs: $config")
        userProfileSDK.init(context, config)
        // Returns the same instance it initialized, so startup caches that object.
        return userProfileSDK
    }
}
