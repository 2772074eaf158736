package ads.banner

import android.content.Context
import app.advertising.BannerAdvertising
import app.remoteconfig.RemoteConfigUtils
import be.pellatix.advertising.banner.config.Platform
import be.pellatix.advertising.banner.config.a_2
import be.pellatix.advertising.banner.config.b_2

class BannerAdInitializer {

    /**
     * Read once per instance, so a remote config change applies only to a new initializer. If
     * neither flag is on, the list is empty.
     */
    val initOptions: List<b_2> =
        mutableListOf<b_2>().apply {
            if (RemoteConfigUtils.isFeatureEnabled("FEATURE_ADVERTISEMENT_INIT_OPTION_CLEAR_CACHE", "disabled")) {
                add(b_2.CLEAR_CACHE)
            }
            // When both flags are on, SHIPPED follows CLEAR_CACHE.
            if (RemoteConfigUtils.isFeatureEnabled("FEATURE_ADVERTISEMENT_INIT_OPTION_SHIPPED", "disabled")) {
                add(b_2.SHIPPED)
            }
        }


    fun initAdvertising(context: Context) {
        BannerAdvertising(
            context,
            Platform("tubantia"),
            if ("production" == "production") {
                a_2.PRODUCTION
            } else {
                a_2.ACCEPTANCE
            },
            "YOUR_API_KEY",
            initOptions,
            BannerImageLoader(context)
        )
    }
}
