/*
 * Adapts the AnalyticsBackend contract to one FirebaseAnalytics instance and passes each call
 * through. Maps are first converted to a Bundle, so both event methods end in the same Firebase
 * logEvent call.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Analytics backend that forwards to Firebase Analytics
 */
class FirebaseEventTracker(
    val context: Context,
) : AnalyticsBackend {
    /**
     * Fetched once per tracker, and getInstance returns the app-wide Firebase instance.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    override fun setUserProperty(key: String, value: String?) {
        firebaseAnalytics.setUserProperty(key, value)
    }

    override fun setCollectionEnabled(shouldCollect: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(shouldCollect)
    }

    override fun logEventMap(key: String, map: HashMap<String, Any>) {
        firebaseAnalytics.logEvent(key, map.toBundle())
    }

    override fun logEvent(key: String, bundle: Bundle) { firebaseAnalytics.logEvent(key, bundle) }
}
