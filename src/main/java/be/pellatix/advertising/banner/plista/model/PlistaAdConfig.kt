package be.pellatix.advertising.banner.plista.model

import ads.banner.react.AdConfig

/**
 * What a Plista widget request needs: the endpoint, the widget, the item template and the request
 * context; built from ads.model.AdConfig.PlistaConfig.
 */
data class PlistaAdConfig(
    val endpoint: String,
    val widgetName: String,
    val articleFallback: Boolean?,
    val template: List<PlistaItemType>,
    val iabConsentString: String,
    val context: PlistaContext,
    val app: PlistaApp,
    val recommendation: PlistaRecommendation,
    val staticIp: String?,
) : AdConfig
