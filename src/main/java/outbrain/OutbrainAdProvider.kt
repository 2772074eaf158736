package outbrain

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.ImageLoader
import ads.banner.react.ViewProvider
import be.pellatix.advertising.banner.outbrain.view.OutbrainAd
import outbrain.model.OutbrainAdConfig
import com.outbrain.OBSDK.Entities.OBRequest

/**
 * ViewProvider that displays Outbrain recommendations using the Outbrain SDK.
 * @param imageLoader the image loader passed to the created [OutbrainAd]
 */
class OutbrainAdProvider(
	private val partnerKey: String,
	private val imageLoader: ImageLoader,
	private val outbrainAdFactory: OutbrainAd.Factory = OutbrainAd.Factory,
	private val outbrain: OutbrainSdkWrapper = OutbrainSdkWrapper(),
	private val cache: RecommendationsCache = RecommendationsCache(),
	private val recommendationListenerFactory: OutbrainRecommendationsListener.Factory = OutbrainRecommendationsListener.Factory,
	private val obRequestBuilder: RequestBuilder = DefaultRequestBuilder,
	private val outbrainClickHandler: OutbrainClickHandler = OutbrainClickHandler(outbrain)
) : ViewProvider<OutbrainAdConfig, OutbrainAd?>() {

	/** A view is immediately created and returned, Ad content is taken from the cache or requested from Outbrain. If no inventory is available the view will hide itself.
	 *  @return an instance of [OutbrainAd] implementation, or null if it could not be created for lack of memory. */
	override fun create(context: Context, lifecycleOwner: LifecycleOwner, config: OutbrainAdConfig, listener: AdPresenter): OutbrainAd? {

		// On first use the SDK is set up and debug output is switched off.
		if (!outbrain.isSdkAvailable()) {
			outbrain.initialize(context, partnerKey)
			outbrain.setDebugEnabled(false)
		}

		outbrain.initialize(context, partnerKey)

		val obRequest = obRequestBuilder.createRequest(config.pageUrl, config.widgetType)

		// Stays null when creation throws OutOfMemoryError, so the caller gets null after the
		// low-memory signal.
		var outbrainAd: OutbrainAd? = null
		try {
			outbrainAd = outbrainAdFactory.create(context, imageLoader, outbrainClickHandler, obRequest, outbrain)
			// Runs only once the view exists, because both the cached path and the listener write
			// recommendations into it.
			loadCachedOrFetch(this, obRequest, listener, outbrainAd)
		} catch (oom: OutOfMemoryError) {
			// Only OutOfMemoryError is caught. If it happens during loading, the view already
			// created is still returned.
			listener.onSignal(AdSignal.AdError.LowMemoryError)
		}
		return outbrainAd

	}

	companion object Factory {
		fun create(partnerKey: String, imageLoader: ImageLoader): OutbrainAdProvider = OutbrainAdProvider(partnerKey, imageLoader)

		private fun loadCachedOrFetch(provider: OutbrainAdProvider, obRequest: OBRequest, listener: AdPresenter, outbrainAd: OutbrainAd) {

			// The key is built from the request's fields, so requests for the same page and widget
			// share one entry.
			val cacheKey = RecommendationsCache.buildKey(obRequest.url, obRequest.widgetId)
			if (provider.cache.hasRecommendations(cacheKey)) {
				// The presence check and this read are separate lookups. The assertion relies on
				// no eviction between them.
				outbrainAd.recommendations = provider.cache.getRecommendations(cacheKey)!!
				listener.onSignal(AdSignal.AdEvent.AdReceivedEvent())
			} else {
				// On a miss, the listener caches the fetched result under this same key.
				provider.outbrain.loadRecommendations(obRequest, provider.recommendationListenerFactory.create(listener, outbrainAd, cacheKey, provider.cache))
			}
		}

	}
}
