package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/**
 * Firebase's backend for the tests: Firebase Analytics' measurement service can't run under
 * Robolectric, so this keeps the events it would record, and drops them while collection is off.
 */
@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        if (collectionEnabled) events.add(name to params)
    }

    @Implementation
    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    @Implementation
    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    companion object {
        val events = mutableListOf<Pair<String, Bundle?>>()
        val userProperties = mutableMapOf<String, String?>()
        var collectionEnabled = true

        fun reset() {
            events.clear()
            userProperties.clear()
            collectionEnabled = true
        }

        @JvmStatic
        @Implementation
        fun getInstance(context: Context): FirebaseAnalytics = Shadow.newInstanceOf(FirebaseAnalytics::class.java)
    }
}
