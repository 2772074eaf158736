/*
 * Suspending contract that attaches custom keywords to a banner view.
 */
package privivan

import app.ads.PrivivanAdConfig
import com.appnexus.opensdk.BannerAdView

interface CustomKeyWordsProcessor {
    suspend fun process(bannerAd: BannerAdView, privivanAdConfig: PrivivanAdConfig)
}
