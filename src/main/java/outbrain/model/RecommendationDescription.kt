/*
 * Formats an Outbrain recommendation as one log-friendly line listing its position, flags,
 * content, author, advertiser, source, category, disclosure and audience label.
 * describeRecommendation is the entry point that Recommendation.toString uses, and it delegates to
 * the builder.
 */
package outbrain.model

import com.outbrain.OBSDK.Entities.OBRecommendation

/**
 * Delegates without change, so both functions return the same string for the same recommendation.
 */
fun describeRecommendation(obRecommendation: OBRecommendation): String =
    buildRecommendationDescription(obRecommendation)

/**
 * Each label names its accessor so log lines map back to OBRecommendation. Null values print as "null" through
 * string templates.
 */
fun buildRecommendationDescription(obRecommendation: OBRecommendation): String =
    "OBRecommendation(getPosition:${obRecommendation.position}, isVideo:${obRecommendation.isVideo}, " +
        "isPaid:${obRecommendation.isPaid}, getContent:${obRecommendation.content}, " +
        "getAuthor:${obRecommendation.author}, getAdvertiserName:${obRecommendation.advertiserName}, " +
        "getPaidContentId:${obRecommendation.paidContentId}, isSameSource:${obRecommendation.isSameSource}, " +
        "getSourceName:${obRecommendation.sourceName}, getCategoryName:${obRecommendation.categoryName}, " +
        "shouldDisplayDisclosureIcon:${obRecommendation.shouldDisplayDisclosureIcon()}, getDisclosure:${obRecommendation.disclosure}, " +
        "getAudienceCampaignsLabel:${obRecommendation.audienceCampaignsLabel})"
