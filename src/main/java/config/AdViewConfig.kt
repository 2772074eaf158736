package config

import app.advertising.BannerAdViewFactory
import be.pellatix.advertising.banner.config.InitConfigHandler

/**
 * Holds the banner set-up made at the app's start, from which each "Ad" view gets its view factory.
 */
object AdViewConfig {
    /** Set by BannerAdInitializer. */
    lateinit var handler: InitConfigHandler

    fun create(): BannerAdViewFactory = handler.bannerConfig
}
