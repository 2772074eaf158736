package app.push

import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsHub

/** Logs the life of a push message (arrived, dismissed) to analytics. */
object EventLogger {
    fun logEvent(context: Context?, eventName: String) {
        AnalyticsHub.logEvent(eventName, Bundle())
    }
}
