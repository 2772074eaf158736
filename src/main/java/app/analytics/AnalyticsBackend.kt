/*
 * Contract that AnalyticsHub fans each call out to, one implementation per analytics destination.
 */
package app.analytics

import android.os.Bundle

interface AnalyticsBackend {
    fun logEvent(key: String, bundle: Bundle)
    fun logEventMap(key: String, map: HashMap<String, Any>)
    fun setCollectionEnabled(shouldCollect: Boolean)
    fun setUserProperty(key: String, value: String?)
}
