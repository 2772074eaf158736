/*
 * Merges consents, caller targeting and device mappings into one string-to-string targeting map.
 */
package ads.banner.react

import android.content.Context
import be.pellatix.advertising.banner.base.model.Consents

interface TargetingParamsProvider {
    fun provide(
        context: Context,
        consents: Consents,
        targetingParams: Map<String, String>,
        deviceTargetingMappings: Map<String, String>
    ): Map<String, String>
}
