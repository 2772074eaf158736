/*
 * Logs the device location as device_location events, but only when geolocation consent is
 * accepted and location is available. trackLocation suspends while it collects the location flow,
 * and LocationCollector turns each emitted value into one event tagged with the account id and the
 * logged-in string.
 */
package app.analytics

import android.content.Context
import android.location.Location
import androidx.core.os.bundleOf
import app.settings.PrivacyWallManager
import com.pritefen.location.LocationService
import kotlinx.coroutines.flow.FlowCollector

class LocationTracker {
    suspend fun trackLocation(context: Context, loggedIn: String?, accountId: String?) {
        if (PrivacyWallManager.isGeoLocationAccepted() && LocationService().isLocationAvailable(context)) {
            LocationService().getLocationFlow(context)
                .collect(LocationCollector(accountId, loggedIn))
        }
    }

    class LocationCollector(private val accountId: String?, private val loggedIn: String?) : FlowCollector<Location?> {
        /**
         * A null location still logs an event, with null latitude and longitude.
         */
        override suspend fun emit(value: Location?) {
            AnalyticsHub.logEvent(
                "device_location",
                bundleOf(
                    "device_latitude" to value?.latitude,
                    "device_longitude" to value?.longitude,
                    "account_id" to accountId,
                    "logged_in" to loggedIn
                )
            )
        }
    }
}
