/*
 * Maps a deep link and its path to a result map whose "deep_link_action" entry names the handler,
 * adding the link, an article or dossier id, or a region name when that handler needs it. process
 * first tests fixed path fragments, then looks up the first path segment among regions loaded from
 * DeepLinkRepository, then tries the article and dossier patterns, and returns TRANSMIT_TO_RN for
 * anything left. The first test that matches wins, so the order of the checks decides the outcome.
 */
package deeplink

class DeepLinkProcessor(
    private val deepLinkRepository: DeepLinkRepository
) {

    /**
     * Region cache filled on first use. While the repository returns no regions it stays empty and
     * is fetched again on the next call.
     */
    private val regions = HashSet<RegionDeepLink>()

    /**
     * Most checks use contains, so a fragment matches anywhere in the path: "/a/privacy-x" still
     * counts as "/privacy".
     */
    suspend fun process(deeplink: String, path: String): HashMap<String, String> {
        if (path.contains("/voetbalcenter") || path.contains("/footballcentre") || path.contains("/calnonex")) {
            return hashMapOf(
                "deep_link_action" to "HANDLE_FOOTBALL_CENTER_NATIVELY",
                "deep_link_url" to deeplink
            )
        }

        // Only "/regio" or "/regio/" match here. "/regio/x" falls through, and "regio" is then
        // tried as a region key.
        if ("^/regio/?$".toRegex().matches(path)) {
            return hashMapOf(
                "deep_link_action" to "HANDLE_REGION_NATIVELY",
                "deep_link_url" to deeplink
            )
        }

        if (path.contains("/privacy")) {
            return hashMapOf(
                "deep_link_action" to "HANDLE_PRIVACY_NATIVELY"
            )
        }

        if (path.contains("/detail/push-settings") || path.contains("/detail/dark-mode-settings")) {
            return hashMapOf(
                "deep_link_action" to "HANDLE_PUSH_SETTING_NATIVELY"
            )
        }

        if (path.contains("/detail/tip-de-redactie")) {
            return hashMapOf(
                "deep_link_action" to "HANDLE_REPORT_NEWS_NATIVELY"
            )
        }

        if (path.contains("/detail/goal-alert-settings")) {
            return hashMapOf(
                "deep_link_action" to "HANDLE_GOAL_ALERT_SETTING_NATIVELY"
            )
        }

        if (path.contains("/detail/home")) {
            return hashMapOf(
                "deep_link_action" to "deeplink_home"
            )
        }

        if (path.contains("/velvevan") || path.contains("/detail/velvevan")) {
            return hashMapOf(
                "deep_link_action" to "deeplink_goal_alert_overview"
            )
        }

        if (path.contains("/mijngids")) {
            return hashMapOf(
                "deep_link_action" to "deeplink_my_guide"
            )
        }

        if (path.contains("/detail/net-binnen")) {
            return hashMapOf(
                "deep_link_action" to "deeplink_most_recent"
            )
        }

        if (path.contains("/campaign-")) {
            return hashMapOf(
                "deep_link_action" to "HANDLE_CAMPAIGN_NATIVELY",
                "deep_link_url" to deeplink
            )
        }

        // the first path segment may be a region's deep link key

        var regionName: String? = null

        // Group 1 is the first segment and may be empty: "/sport/~va12" gives "sport", and "/"
        // gives "". Any match yields four group values, so the size test only rules out no match.
        val rn = "^\\/((\\w|-)*)(\\/)?".toRegex().find(path)?.groupValues
        if (rn != null && rn.size > 1) {
            if (regions.isEmpty()) {
                regions.addAll(deepLinkRepository.getRegionsList())
            }
            val deepLinkRegion = regions.firstOrNull { regionDeepLink -> regionDeepLink.getDeepLinkKey() == rn[1] }
            regionName = deepLinkRegion?.getRegionName()
        }

        // check if deeplink is article
        val regexArticle = "~v?a([a-zA-Z0-9]+)".toRegex().find(path)?.groupValues
        // "/sport/~va12ab" gives article_id "12ab". The id stops at the first character that is
        // not a letter or digit.
        if (regexArticle != null && regexArticle.size > 1) {
            val out = hashMapOf(
                "deep_link_action" to "HANDLE_ARTICLE_DETAIL",
                "article_id" to regexArticle[1]
            )
            // The region name is added only for articles. Dossier and later results ignore it.
            regionName?.let { out["section_name"] = it }

            return out
        }

        // check if deeplink is dossier
        val regexDossier = "~d([a-zA-Z0-9-]+)".toRegex().find(path)?.groupValues
        // Unlike article ids, dossier ids may contain hyphens: "~dabc-1" gives "abc-1".
        if (regexDossier != null && regexDossier.size > 1) {
            return hashMapOf(
                "deep_link_action" to "deeplink_dossier",
                "dossier_id" to regexDossier[1]
            )
        }

        // This is checked after the article and dossier patterns, so a path that also carries
        // "~a…" is handled as an article.
        if (path.contains("/detail/lees-later")) {
            return hashMapOf(
                "deep_link_action" to "deeplink_read_later"
            )
        }

        // let react native decide
        return hashMapOf(
            "deep_link_action" to "TRANSMIT_TO_RN",
            "deep_link_url" to deeplink
        )
    }

    companion object
}
