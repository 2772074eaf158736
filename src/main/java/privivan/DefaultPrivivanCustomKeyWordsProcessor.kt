/*
 * Adds keywords to a banner in two passes. First come the targeting pairs from the provider, built
 * from the config's consents, targeting and device mappings. Then come the pairs from each request
 * enhancer, in list order.
 */
package privivan

import ads.banner.react.DeviceTargetingProvider
import ads.banner.react.TargetingParamsProvider
import app.ads.PrivivanAdConfig
import com.appnexus.opensdk.BannerAdView
import enhancer.RequestEnhancer

/**
 * requestEnhancers has no default, so callers must always supply it.
 */
class DefaultPrivivanCustomKeyWordsProcessor(
    private val targetingManipulator: TargetingParamsProvider = DeviceTargetingProvider(),
    private val requestEnhancers: List<RequestEnhancer>
) : CustomKeyWordsProcessor {
    override suspend fun process(adView: BannerAdView, privivanAdConfig: PrivivanAdConfig) {
        targetingManipulator.provide(
            adView.context,
            privivanAdConfig.consents,
            privivanAdConfig.targeting,
            privivanAdConfig.deviceTargetingMappings
        ).forEach { (key, value) ->
            if (key in privivanAdConfig.targetingArrayKeys) {
                // Keys listed in targetingArrayKeys are split on commas, and each part is added
                // separately under the same key. For example, "a,b" becomes two keywords. All
                // other values are added whole.
                value.split(',').forEach { adView.addCustomKeywords(key, it) }
            } else {
                adView.addCustomKeywords(key, value)
            }
        }
        requestEnhancers.forEach { enhancer ->
            val customKeyWords = enhancer.enhance(privivanAdConfig)
            customKeyWords.forEach { (key, value) -> adView.addCustomKeywords(key, value) }
        }
    }
}
