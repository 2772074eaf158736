/*
 * Receives the result of one Outbrain recommendations fetch for an OutbrainAd. On a non-empty
 * response it wraps each item in Recommendation, caches the list, hands it to the view and signals
 * success. An empty response or a failure hides the view and signals an error instead.
 */
package outbrain

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import android.view.View
import be.pellatix.advertising.banner.outbrain.view.OutbrainAd
import outbrain.model.Recommendation
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener

/**
 * The Factory passes the cache key as contentUrl, so results are stored under the same key the
 * provider looks up.
 */
class OutbrainRecommendationsListener(private val listener: AdPresenter, private val outbrainAd: OutbrainAd, private val contentUrl: String, private val cache: RecommendationsCache) : RecommendationsListener {
	override fun onOutbrainRecommendationsSuccess(recommendationsResponse: OBRecommendationsResponse) {
		when {
			recommendationsResponse.all.isNullOrEmpty() -> {
				outbrainAd.visibility = View.GONE
				listener.onSignal(AdSignal.AdError.NoFillError)
			}
			else -> {
				val allRecommendations = recommendationsResponse.all.map { Recommendation(it) }
				cache.putRecommendations(contentUrl, allRecommendations)
				outbrainAd.recommendations = allRecommendations
				listener.onSignal(AdSignal.AdEvent.AdReceivedEvent())
			}
		}
	}

	override fun onOutbrainRecommendationsFailure(exception: Exception) {
		outbrainAd.visibility = View.GONE
		// A null exception message falls back to a fixed text.
		listener.onSignal(AdSignal.AdError.GenericError(exception.message ?: "Recommendations failed to fetch"))
	}

	companion object Factory {
		fun create(listener: AdPresenter, outbrainAd: OutbrainAd, cacheKey: String, cache: RecommendationsCache): OutbrainRecommendationsListener {
			return OutbrainRecommendationsListener(
				listener,
				outbrainAd,
				cacheKey,
				cache)
		}
	}
}
