package outbrain.model

import vj.g_2

/**
 * Single entry point, so callers don't depend on how the text is built.
 */
fun describeRecommendation(obRecommendation: g_2): String =
    buildRecommendationDescription(obRecommendation)

/**
 * Each label names its accessor so log lines map back to g_2. Null values print as "null" through
 * string templates.
 */
fun buildRecommendationDescription(obRecommendation: g_2): String =
    "OBRecommendation(getPosition:${obRecommendation.position}, isVideo:${obRecommendation.y()}, " +
        "isPaid:${obRecommendation.u()}, getContent:${obRecommendation.content}, " +
        "getAuthor:${obRecommendation.z()}, getAdvertiserName:${obRecommendation.advertiserName}, " +
        "getPaidContentId:${obRecommendation.H()}, isSameSource:${obRecommendation.D()}, " +
        "getSourceName:${obRecommendation.A()}, getCategoryName:${obRecommendation.G()}, " +
        "shouldDisplayDisclosureIcon:${obRecommendation.B()}, getDisclosure:${obRecommendation.E()}, " +
        "getAudienceCampaignsLabel:${obRecommendation.C()})"
