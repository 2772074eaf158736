package outbrain

import android.content.Context
import com.outbrain.OBSDK.Viewability.OBTextView
import com.outbrain.OBSDK.b_2
import vj.g_2
import wj.f_2
import wj.h_2

/**
 * Wrapper around the Outbrain SDK.
 */
class OutbrainSdkWrapper {
	/**
	 * Each member forwards to a static SDK call. Holding an instance lets callers be given a
	 * different wrapper.
	 */
	fun loadRecommendations(obRequest: f_2, recommendationsListener: h_2) = b_2.b(obRequest, recommendationsListener)
	fun getAboutUrl(): String = b_2.c()
	fun getRecommendationUrl(rec: g_2): String = b_2.d(rec)
	fun isSdkAvailable(): Boolean = b_2.a()
	fun initialize(context: Context, partnerKey: String) = b_2.e(context, partnerKey)
	fun attachToTextView(obTextView: OBTextView, obRequest: f_2) = b_2.f(obTextView, obRequest)
	/**
	 * Both SDK flags always get the same value.
	 */
	fun setDebugEnabled(enabled: Boolean) {
		b_2.g(enabled)
		b_2.h(enabled)
	}
}
