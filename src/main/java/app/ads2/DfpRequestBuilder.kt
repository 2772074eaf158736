package app.ads2

import android.content.Context
import ads.banner.react.AdPresenter
import ads.banner.react.DeviceTargetingProvider
import ads.banner.react.TargetingParamsProvider
import ads.config2.AdConfig
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import enhancer.RequestEnhancer

/**
 * Builds the request of a DFP ad: the config's targeting with the device parameters its consents allow,
 * then the key-values of each header bidder.
 */
class DfpRequestBuilder(
    private val requestEnhancers: List<RequestEnhancer>,
    private val targetingParamsProvider: TargetingParamsProvider = DeviceTargetingProvider(),
) : DfpRequestBuilder2 {
    override suspend fun buildRequest(context: Context, config: AdConfig, listener: AdPresenter?): AdManagerAdRequest.Builder {
        val builder = AdManagerAdRequest.Builder()
        targetingParamsProvider.provide(context, config.consents, config.targeting, config.deviceTargetingMappings)
            .forEach { (key, value) -> builder.addCustomTargeting(key, value) }
        requestEnhancers.forEach { enhancer ->
            enhancer.enhance(config).forEach { (key, value) -> builder.addCustomTargeting(key, value) }
        }
        return builder
    }
}
