package outbrain

import android.content.Context
import outbrain.model.Recommendation

/**
 * Handles click actions for Outbrain ad item
 * Delegates to [UrlNavigator] for URL opening and to [OutbrainSdkWrapper] for Outbrain URL resolution.
 */
class OutbrainClickHandler(
	private val outbrain: OutbrainSdkWrapper,
	private val urlHandler: UrlNavigator = UrlNavigator()
) {

    /**
     * Opens the URL as given, without SDK resolution.
     */
    fun openUrl(context: Context, url: String) {
		urlHandler.openInCustomTab(context, url)
    }

    fun getAboutUrl(): String = outbrain.getAboutUrl()

    fun openAboutPage(context: Context) {
        urlHandler.openInCustomTab(context, getAboutUrl())
    }

    /**
     * The SDK resolves the click URL. Paid items open in a custom tab, others in an external app
     * via ACTION_VIEW.
     */
    fun onRecommendationClicked(context: Context, recommendation: Recommendation) {
        val recommendationUrl = outbrain.getRecommendationUrl(recommendation.obRecommendation)
        val isPaid = recommendation.isPaid
        if (isPaid) {
            urlHandler.openInCustomTab(context, recommendationUrl)
        } else {
            urlHandler.openInExternalApp(context, recommendationUrl)
        }
    }

}
