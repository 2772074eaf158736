package be.pellatix.advertising.banner.base.model

/**
 * The consent purposes of the user, as read from the consents map of an ad view by ConsentsParser.
 */
data class Consents(
    val storeAndOrAccessInfoAllowed: Boolean,
    val selectBasicAdsAllowed: Boolean,
    val createPersonalizedAdsProfileAllowed: Boolean,
    val selectPersonalisedAdsAllowed: Boolean,
    val measureAdPerformanceAllowed: Boolean,
    val applyMarketResearchAllowed: Boolean,
    val developAndImproveProductsAllowed: Boolean,
) {
    /** Personalised ads need both a profile to be built and ads to be selected from it. */
    val isTargetedAdsEnabled: Boolean
        get() = createPersonalizedAdsProfileAllowed && selectPersonalisedAdsAllowed

    /** Audience segments are a personalised profile kept on the device. */
    val isAltetraAllowed: Boolean
        get() = storeAndOrAccessInfoAllowed && isTargetedAdsEnabled

    /** Device details (model, carrier, connection) are read from the device. */
    val canUseDeviceClass: Boolean
        get() = storeAndOrAccessInfoAllowed

    /** The purposes that AdSignal.AdError.ConsentRequiredError names for Google ads. */
    val canShowGoogleAds: Boolean
        get() = storeAndOrAccessInfoAllowed && selectBasicAdsAllowed && measureAdPerformanceAllowed &&
            applyMarketResearchAllowed && developAndImproveProductsAllowed
}
