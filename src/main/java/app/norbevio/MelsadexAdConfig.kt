/*
 * Holds the settings for one ad and converts part of them into the SDK's AdSettings; adUx,
 * adPerformance and adType are carried along but are not used by that conversion.
 */
package app.norbevio

import android.graphics.Color
import ads.banner.react.AdConfig
import app.ads.config.AdPerformance
import app.ads.config.AdType
import app.ads.config.AdUx
import tv.melsadex.sdk.android.AdSettings

data class MelsadexAdConfig(
    val pageUrl: String,
    val validationMode: Boolean,
    val hideBrowserUrl: Boolean = false,
    val useLightEndScreen: Boolean = false,
    val enableDebug: Boolean = false,
    val toolbarBackgroundColor: Int = Color.WHITE,
    val adUx: AdUx,
    val adPerformance: AdPerformance,
    val adType: AdType
) : AdConfig {
    /**
     * Each boolean flag adds its builder call only when true, so false leaves the builder's own
     * default; pageUrl and toolbarBackgroundColor are always applied, the colour being white
     * unless given.
     */
    internal fun toAdSettings(): AdSettings =
        AdSettings.Builder()
            .apply { if (enableDebug) g() }
            .u(pageUrl)
            .apply { if (validationMode) h() }
            .apply { if (hideBrowserUrl) l() }
            .apply { if (useLightEndScreen) w() }
            .v(toolbarBackgroundColor)
            .build()

    companion object
}
