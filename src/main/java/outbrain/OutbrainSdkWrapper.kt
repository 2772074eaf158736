/*
 * Thin instance wrapper over static Outbrain SDK calls, letting collaborators receive it as a
 * constructor argument. Each method forwards to a single Outbrain call, except setDebugEnabled,
 * which sets two modes.
 */
package outbrain

import android.content.Context
import com.outbrain.OBSDK.Viewability.OBTextView
import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.Entities.OBRequest
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener
import com.outbrain.OBSDK.Outbrain

/**
 * Wrapper around the Outbrain SDK.
 */
class OutbrainSdkWrapper {
	fun loadRecommendations(obRequest: OBRequest, recommendationsListener: RecommendationsListener) = Outbrain.fetchRecommendations(obRequest, recommendationsListener)
	fun getAboutUrl(): String = Outbrain.getOutbrainAboutURL()
	fun getRecommendationUrl(rec: OBRecommendation): String = Outbrain.getUrl(rec)
	fun isSdkAvailable(): Boolean = Outbrain.isInitialized()
	/**
	 * OutbrainAdProvider calls this on every create, even when the SDK is already initialized.
	 */
	fun initialize(context: Context, partnerKey: String) = Outbrain.register(context, partnerKey)
	fun attachToTextView(obTextView: OBTextView, obRequest: OBRequest) = Outbrain.registerOBTextView(obTextView, obRequest)
	/**
	 * Test mode and debug mode always receive the same value.
	 */
	fun setDebugEnabled(enabled: Boolean) {
		Outbrain.setTestMode(enabled)
		Outbrain.setDebugMode(enabled)
	}
}
