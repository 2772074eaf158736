/*
 * Sends events straight to AnalyticsHub, which forwards them to every registered backend.
 */
package app.analytics

import android.os.Bundle

/**
 *  Default event tracking
 */
class DefaultEventTracker: EventTracker {
    override fun logEvent(eventKey: String, bundle: Bundle) { AnalyticsHub.logEvent(eventKey, bundle) }
}
