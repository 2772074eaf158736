/*
 * Forwards analytics to AnalyticsHub, where each map entry is an event name keyed to a JSON object
 * of parameters.
 */
package app.paywall

import android.os.Bundle
import app.analytics.AnalyticsHub
import app.extension.toBundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AnalyticsHelper {

    fun sendAnalytics(analyticsMap: Map<String, String>) {
        analyticsMap.forEach { entry ->
            AnalyticsHub.logEvent(entry.key, jsonToBundle(entry.value))
        }
    }

    fun jsonToBundle(json: String): Bundle {
        // Any parse or conversion exception yields an empty Bundle after printing the stack trace,
        // so one bad entry does not stop the rest.
        return try {
            Gson().fromJson<HashMap<String, Any>>(json, MapTypeToken().type).toBundle()
        } catch (e: Exception) {
            e.printStackTrace()
            Bundle.EMPTY
        }
    }

    class MapTypeToken : TypeToken<HashMap<String, Any>>()
}
