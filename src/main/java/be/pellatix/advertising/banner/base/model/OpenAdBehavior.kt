package be.pellatix.advertising.banner.base.model

/**
 * Where a clicked ad opens; the names are the values of the config key "openAdBehaviorAndroid".
 */
enum class OpenAdBehavior {
    openExternalBrowser,
    openPlatformBrowser,
    openSDKBrowser,
}
