/*
 * Stand-in for Google Play services, the part of an Android device that this host (Robolectric) lacks:
 * Robolectric shadows, registered in src/test/resources/robolectric.properties, of the members the app
 * calls. The play-services-* client libraries are the real ones; what is stood in for is the Play
 * services app behind them:
 * - availability: Play services is there (SUCCESS);
 * - the advertising ID: one random ID per app install, ad tracking not limited unless a test's own
 *   call limits it;
 * - the fused location provider: its last location and its updates are those of Android's LocationManager
 *   as this host holds it (the locations given to the device), handed to a callback or to the app's
 *   PendingIntent as a LocationResult; a new request first gets the location the device is at;
 * - geofencing and activity recognition: their requests are accepted and removed (the device's
 *   transitions are the test's to send);
 * - the location settings check: satisfied when Android's LocationManager has location on (the states
 *   are its GPS and network providers'); when it is off, a ResolvableApiException whose resolution opens
 *   the device's location settings;
 * - geocoding, which Android's Geocoder hands to Play services: the addresses put in, nearest first.
 */
package playservices

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = GoogleApiAvailability::class, isInAndroidSdk = false)
class ShadowGoogleApiAvailability {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

@Implements(value = AdvertisingIdClient::class, isInAndroidSdk = false)
class ShadowAdvertisingIdClient {
    companion object {
        /** Each app install (application context) and its advertising ID. */
        private val installs = WeakHashMap<Context, AdvertisingIdClient.Info>()

        @JvmStatic
        @Implementation
        fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info = synchronized(installs) {
            installs.getOrPut(context.applicationContext) { AdvertisingIdClient.Info(UUID.randomUUID().toString(), false) }
        }

        /** The user limits ad tracking (or stops limiting it) in the device's settings. */
        @JvmStatic
        fun limitAdTracking(context: Context, limit: Boolean) = synchronized(installs) {
            installs[context.applicationContext] = AdvertisingIdClient.Info(getAdvertisingIdInfo(context).id, limit)
        }
    }
}

@Implements(value = LocationServices::class, isInAndroidSdk = false)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client(FusedLocationProvider(context))

        @JvmStatic
        @Implementation
        fun getGeofencingClient(context: Context): GeofencingClient = client(AcceptedRequests)

        @JvmStatic
        @Implementation
        fun getSettingsClient(activity: Activity): SettingsClient = client(LocationSettings(activity))
    }
}

@Implements(value = ActivityRecognition::class, isInAndroidSdk = false)
class ShadowActivityRecognition {
    companion object {
        @JvmStatic
        @Implementation
        fun getClient(context: Context): ActivityRecognitionClient = client(AcceptedRequests)
    }
}

@Implements(Geocoder::class)
class ShadowGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        val distance = FloatArray(1)
        return addresses.sortedBy { Location.distanceBetween(latitude, longitude, it.latitude, it.longitude, distance); distance[0] }
            .take(maxResults)
    }

    companion object {
        /** The addresses that geocoding knows, each at its latitude and longitude. */
        @JvmStatic
        val addresses = CopyOnWriteArrayList<Address>()
    }
}

/** A client interface answered by [impl]'s public method of the same name and parameters; its other members are not stood in for. */
private inline fun <reified T> client(impl: Any): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        val answer = try {
            impl.javaClass.getMethod(method.name, *method.parameterTypes)
        } catch (e: NoSuchMethodException) {
            throw UnsupportedOperationException("Play services stand-in: ${T::class.java.simpleName}.${method.name}")
        }
        try {
            answer.invoke(impl, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    } as T

private fun done(): Task<Void> = Tasks.forResult(null)

internal object AcceptedRequests {
    fun addGeofences(request: GeofencingRequest, intent: PendingIntent) = done()
    fun removeGeofences(intent: PendingIntent) = done()
    fun removeGeofences(ids: List<String>) = done()
    fun requestActivityTransitionUpdates(request: ActivityTransitionRequest, intent: PendingIntent) = done()
    fun removeActivityTransitionUpdates(intent: PendingIntent) = done()
}

internal class LocationSettings(context: Context) {
    private val context = context.applicationContext
    private val locationManager = this.context.getSystemService(LocationManager::class.java)

    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        if (!locationManager.isLocationEnabled) {
            val settings = PendingIntent.getActivity(context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
            return Tasks.forException(ResolvableApiException(Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings)))
        }
        fun usable(provider: String) = locationManager.isProviderEnabled(provider)
        fun present(provider: String) = provider in locationManager.allProviders
        val states = LocationSettingsStates(
            usable(LocationManager.GPS_PROVIDER), usable(LocationManager.NETWORK_PROVIDER), false,
            present(LocationManager.GPS_PROVIDER), present(LocationManager.NETWORK_PROVIDER), false
        )
        return Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, states)))
    }
}

internal class FusedLocationProvider(context: Context) {
    private val context = context.applicationContext
    private val locationManager = this.context.getSystemService(LocationManager::class.java)

    fun getLastLocation(): Task<Location?> = Tasks.forResult(lastLocation())

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> =
        request(callback, looper ?: Looper.myLooper()!!) { callback.onLocationResult(it) }

    fun requestLocationUpdates(request: LocationRequest, intent: PendingIntent): Task<Void> =
        request(intent, Looper.getMainLooper()) { result ->
            intent.send(context, 0, Intent().also { SafeParcelableSerializer.serializeToIntentExtra(result, it, RESULT_EXTRA) })
        }

    fun removeLocationUpdates(callback: LocationCallback) = remove(callback)

    fun removeLocationUpdates(intent: PendingIntent) = remove(intent)

    /** The newest location that any of the device's providers holds. */
    private fun lastLocation(): Location? =
        locationManager.allProviders.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }

    private fun request(key: Any, looper: Looper, deliver: (LocationResult) -> Unit): Task<Void> {
        remove(key)
        val listener = LocationListener { deliver(LocationResult.create(listOf(it))) }
        synchronized(listeners) { listeners[key] = listener }
        lastLocation()?.let { location ->
            Handler(looper).post { if (synchronized(listeners) { listeners[key] } === listener) listener.onLocationChanged(location) }
        }
        // The passive provider receives every location that the device's providers get.
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, listener, looper)
        return done()
    }

    private fun remove(key: Any): Task<Void> {
        synchronized(listeners) { listeners.remove(key) }?.let { locationManager.removeUpdates(it) }
        return done()
    }

    companion object {
        private const val RESULT_EXTRA = "com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES"

        /** The app's requests (its callbacks and PendingIntents) and the listener each has with the LocationManager. */
        private val listeners = HashMap<Any, LocationListener>()
    }
}
