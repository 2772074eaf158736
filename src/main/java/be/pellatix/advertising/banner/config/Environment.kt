/*
 * Builds each environment's init URL from the platform's profile name; the
 * advertising.init.baseUrl system property can replace the production base URL.
 */
package be.pellatix.advertising.banner.config

enum class Environment {

    PRODUCTION,
    ACCEPTANCE;

    fun host(platform: Platform): String {
        return when (this) {
            PRODUCTION -> "${System.getProperty("advertising.init.baseUrl", "https://advertising-module.api.vendor.example")}/mobile/${platform.profileName}/advertisingsdk/init"
            ACCEPTANCE -> "https://advertising-module-nonprod.api.vendor.example/mobile/${platform.profileName}/advertisingsdk/init"
        }
    }
}
