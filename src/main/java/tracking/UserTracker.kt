package tracking

import app.analytics.AnalyticsHub
import app.react.packages.UserProfile

/**
 * Tells the analytics backends who is using the app: logged in or not, and the account id.
 */
class UserTracker {
    fun track(user: UserProfile?) {
        AnalyticsHub.setUserProperty("logged_in", if (user != null) "yes" else "no")
        AnalyticsHub.setUserProperty("account_id", user?.subject)
    }
}
