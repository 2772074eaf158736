/*
 * Builds the final targeting map from caller parameters, consent flags and device parameters. The
 * caller's map is copied, adjusted by consent, then overlaid with values from an AdRequestMapper.
 */
package ads.banner.react

import android.content.Context
import be.pellatix.advertising.banner.base.AdRequestMapper
import be.pellatix.advertising.banner.base.model.Consents

class DeviceTargetingProvider(
    val deviceCustomParamsBuilderFactory: AdRequestMapper.Factory = AdRequestMapper.Factory
) : TargetingParamsProvider {

    override fun provide(
        context: Context,
        consents: Consents,
        targetingParams: Map<String, String>,
        deviceTargetingMappings: Map<String, String>
    ): Map<String, String> {
        // Works on a copy, so the caller's map is never changed.
        val tempParams = targetingParams.toMutableMap()
        // Stored as the text "true" or "false".
        tempParams["targeted"] = consents.isTargetedAdsEnabled.toString()

        // Without this consent, both keys are dropped even if the caller supplied them.
        if (!consents.isAltetraAllowed) {
            tempParams.remove("cxsg")
            tempParams.remove("cxsg_m")
        }

        // A mapper is built per call from the device-class consent. It resolves
        // deviceTargetingMappings using the targeting and storage consents.
        val deviceParams = deviceCustomParamsBuilderFactory(consents.canUseDeviceClass)
            .resolveMappings(context, consents.isTargetedAdsEnabled, consents.storeAndOrAccessInfoAllowed, deviceTargetingMappings)

        // Device values win over caller values that share a key, including "targeted" if the
        // mapper returns it.
        tempParams.putAll(deviceParams)
        return tempParams
    }
}
