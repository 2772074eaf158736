package be.pellatix.advertising.userprofile

import android.content.Context
import androidx.startup.Initializer
import app.sdk.Logger
import app.consentmanager.ProfileConfigProvider
import app.consentmanager.UserProfileSDK

class UserProfileSDKInitializer(
    private val userProfileSDK: UserProfileSDK = UserProfileSDK,
    private val logger: Logger = Logger
) : Initializer<UserProfileSDK> {

    /**
     * No dependencies, so androidx.startup may run this before any other initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = mutableListOf()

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
