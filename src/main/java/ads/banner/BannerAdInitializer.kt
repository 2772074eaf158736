/*
 * Builds the banner SDK's init handler and stores it in the shared AdViewConfig.handler. Cache
 * modes come from two remote config flags, read once at construction, and go to the handler along
 * with a Glide-backed image loader.
 */
package ads.banner

import android.app.Application
import android.content.Context
import app.remoteconfig.RemoteConfigUtils
import be.pellatix.advertising.banner.config.CacheMode
import be.pellatix.advertising.banner.config.Environment
import be.pellatix.advertising.banner.config.InitConfigHandler
import be.pellatix.advertising.banner.config.Platform
import config.AdViewConfig

class BannerAdInitializer {

    /**
     * Evaluated once when the initializer is constructed. It holds CLEAR_CACHE and then SHIPPED,
     * in that order, for each flag that is on, and it is empty when both flags are off.
     */
    val initOptions: List<CacheMode> =
        mutableListOf<CacheMode>().apply {
            if (RemoteConfigUtils.getBoolean("FEATURE_ADVERTISEMENT_INIT_OPTION_CLEAR_CACHE", "disabled")) {
                add(CacheMode.CLEAR_CACHE)
            }
            if (RemoteConfigUtils.getBoolean("FEATURE_ADVERTISEMENT_INIT_OPTION_SHIPPED", "disabled")) {
                add(CacheMode.SHIPPED)
            }
        }


    fun initAdvertising(context: Context) {
        AdViewConfig.handler = InitConfigHandler(
            context.applicationContext as Application,
            Platform("tubantia"),
            if ("production" == "production") {
                Environment.PRODUCTION
            } else {
                Environment.ACCEPTANCE
            },
            "YOUR_API_KEY",
            initOptions,
            BannerImageLoader(context)
        )
    }
}
