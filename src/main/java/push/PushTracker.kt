package push

import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsHub

/**
 * Push notification events for analytics.
 */
object PushTracker {
    fun trackEvent(context: Context, name: String) {
        AnalyticsHub.logEvent(name, Bundle())
    }
}
