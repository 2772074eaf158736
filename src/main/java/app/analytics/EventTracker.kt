/*
 * Single-method event sink that DefaultEventTracker implements by forwarding to AnalyticsHub.
 */
package app.analytics

import android.os.Bundle

interface EventTracker {
    fun logEvent(eventKey: String, bundle: Bundle)
}
