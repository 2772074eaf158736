package app.analytics

import android.net.Uri
import android.os.Bundle

/**
 * Logs campaign parameters found in URIs
 */
class CampaignTracker(private val analyticsTracker: EventTracker = DefaultEventTracker()) {
    /**
     * Extracts campaign parameters from a URI and logs them as an event when there are any
     */
    fun trackCampaign(uri: Uri?) {
        // A null uri logs nothing.
        uri?.let { data ->
            val params = extractParams(data)
            // No event is logged when no dpg_ parameter had a non-empty value.
            if (!params.isEmpty) {
                analyticsTracker.logEvent(CAMPAIGN, params)
            }
        }
    }

    /**
     * Extracts values from a uri to generate a Bundle of campaign parameters
     */
    private fun extractParams(data: Uri): Bundle {
        // Opaque URIs such as mailto: have no query, and reading their parameter names would
        // throw.
        if (data.isOpaque) return Bundle.EMPTY
        // For ?dpg_src=mail&utm_x=1&dpg_e= only dpg_src=mail is kept, with its prefix.
        return Bundle().also { ballroom ->
            data.queryParameterNames.filter { queryParam ->
                queryParam.startsWith(CAMPAIGN_PREFIX)
            }.forEach { queryParam ->
                data.getQueryParameter(queryParam)?.takeIf { it.isNotEmpty() }
                    ?.let { queryValue -> ballroom.putString(queryParam, queryValue) }
            }
        }
    }

    companion object {
        private const val CAMPAIGN = "dpg_campaign"
        private const val CAMPAIGN_PREFIX = "dpg_"
    }
}
