package be.pellatix.advertising.banner.plista.model

import android.content.Context
import ads.banner.react.DeviceInfo

/**
 * Builds the widget request: as many articles and ads as the template has places for, with the
 * consent string, the page and the device.
 */
object PlistaRequestBuilder {
    fun build(
        publicKey: String?,
        testMode: Boolean,
        config: PlistaAdConfig,
        device: DeviceInfo = DeviceInfo(),
        context: Context,
    ) = PlistaRequest(
        public_key = publicKey.orEmpty(),
        widget_name = config.widgetName,
        article_count = config.template.count { it == PlistaItemType.ARTICLE },
        max_ad_count = config.template.count { it == PlistaItemType.ADVERTISEMENT },
        article_fallback = if (config.articleFallback == true) 1 else 0,
        object_id = config.context.objectId,
        gdpr = 1,
        consent = config.iabConsentString,
        sandbox_mode = if (testMode) 1 else 0,
        recommendation = with(config.recommendation) {
            PlistaRequestRecommendationObject(imageWidth, imageHeight, titleLength, descriptionLength, language)
        },
        device = PlistaRequestDeviceObject(
            ua = config.app.userAgent,
            ip = config.staticIp,
            ifa = device.getAdvertisingId(context),
            os = device.platform,
            osv = device.osVersion,
        ),
        app = PlistaRequestAppObject(
            name = config.app.name,
            store_url = config.app.storeUrl,
            bundle = config.app.bundle,
            content_url = config.context.contentUrl,
            iab_categories = listOfNotNull(
                config.context.appIabCategories,
                config.context.sectionIabCategories,
                config.context.pageIabCategories,
            ).flatten(),
        ),
    )
}
