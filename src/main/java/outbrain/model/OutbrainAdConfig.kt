/*
 * Carries the page URL, widget type and ad UX, performance and type settings as an AdConfig for
 * Outbrain ads.
 */
package outbrain.model

import ads.banner.react.AdConfig
import app.ads.config.AdPerformance
import app.ads.config.AdType
import app.ads.config.AdUx

data class OutbrainAdConfig(
    val pageUrl: String,
    val widgetType: String,
    val adUx: AdUx,
    val adPerformance: AdPerformance,
    val adType: AdType,
) : AdConfig
