/*
 * Called from a WebView page's JavaScript. It parses the JSON string the page passes and forwards
 * it to the delegate as a list of maps. A null argument does nothing.
 */
package net.pellatix.pipoidcsdk.service

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/** Instantiate the interface and set the context  */
class JavaScriptAnalyticsInterface(private val mContext: Context, private val analyticsDelegate: AnalyticsDelegate?) {
    private val adapter: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java)

    @JavascriptInterface
    fun sendAnalytics(analyticsData: String?) {
        if (analyticsData != null) {
            try {
                val deals:Any? = adapter.fromJson(analyticsData)
                if(deals != null){
                    // Only a top-level array is forwarded. Other JSON yields an empty list, and
                    // array items that are not objects are dropped, so [{"a":1},2] gives one map.
                    analyticsDelegate?.onAnalyticsEvent((deals as? List<*>)?.mapNotNull { item -> (item as? Map<*, *>)?.let { m -> HashMap(m as Map<String, Any>) } } ?: emptyList())
                } else {
                    analyticsDelegate?.onAnalyticsEvent(emptyList())
                }
            } catch (e: Exception) {
                // Parse and delegate exceptions are logged here and not rethrown into the
                // JavaScript call.
                Log.e("PIPOIDC_MODULE", "Exception while sending analyticsData to analyticsDelegate: " + e.message, e)
            }
        }
    }

}
