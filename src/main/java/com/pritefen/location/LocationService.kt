/*
 * Asks for location permission, then checks the device location settings, and records the outcome
 * as an analytics user property and published events. A granted permission leads to
 * requestLocationSettings. A successful settings check marks consent. A resolvable failure records
 * consent as false and launches the system resolution prompt. When the user can no longer be
 * asked, a dialog offers this app's details settings screen. Separately, getLocationFlow wraps the
 * fused location client in a callbackFlow that emits null when location is unavailable, and
 * otherwise emits the first high-accuracy fix. getLocationCodesFlow geocodes that fix into codes
 * for Belgium and the Netherlands only.
 */
package com.pritefen.location

import app.analytics.AnalyticsHub
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.facebook.react.modules.core.PermissionAwareActivity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.dallania.module.network.LocationCodes
import com.mecom.tctubantia.nl.R
import app.events.EventPublisher
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class LocationService {

    /**
     * Request codes that tag the permission request and the settings resolution. The permission
     * listener only acts when the returned code equals LOCATION_PERMISSION_REQUEST_CODE.
     */
    companion object {
        const val REQUEST_CHECK_SETTINGS = 35
        const val LOCATION_PERMISSION_REQUEST_CODE = 34
    }

    /**
     * Once we are happy we have permission to the users location, we will check if the GPS settings are enabled.
     */
    fun requestLocationPermission(
        currentActivity: PermissionAwareActivity,
        activity: Activity
    ) {
        val context = activity.applicationContext
        // Either coarse or fine permission is enough here, because hasLocationPermission ORs the
        // two, so a user who granted only approximate location skips the prompt.
        if (hasLocationPermission(context)) {
            requestLocationSettings(activity)
        } else {
            currentActivity.requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                LOCATION_PERMISSION_REQUEST_CODE
            ) { requestCode: Int, _: Array<String>, _: IntArray ->
                if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
                    if (hasLocationPermission(activity)) {
                        requestLocationSettings(activity)
                    }
                    else {
                        // The branch is taken only if a rationale may be shown for both
                        // permissions, meaning the user denied but can still be asked again. If
                        // either returns false, control falls to the settings dialog branch.
                        if (arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                .all { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                            AnalyticsHub.instance.setUserProperty("isLocationConsentGiven", false.toString())
                        }
                        else {
                            // The user can no longer be asked, so point them to the app settings
                            AnalyticsHub.instance.setUserProperty("isLocationConsentGiven", false.toString())
                            showPermissionRationale(activity)

                        }
                    }
                }
                // Returning true tells the React Native activity that this listener handled the
                // result, so the activity can drop it.
                true
            }
        }
    }

    fun requestLocationSettings(activity: Activity) {
        val locationRequest =
            LocationRequest.create().apply {
                // High accuracy makes the settings check require the same precision that
                // requestLocationUpdates asks for later.
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        // Get the current location settings
        val client = LocationServices.getSettingsClient(activity)

        // Check the location settings; on failure the user is prompted to resolve them
        val task = client.checkLocationSettings(builder.build())

        // Exactly one of the success and failure listeners runs for each settings check.
        task.addOnSuccessListener { locationSettingsResponse ->
            onLocationSettingsSatisfied(locationSettingsResponse)
        }
        task.addOnFailureListener { exception ->
            onLocationSettingsFailed(activity, exception)
        }
    }

    private fun onLocationSettingsSatisfied(locationSettingsResponse: LocationSettingsResponse) {
        markConsentGiven()
    }

    /**
     * Failures that cannot be resolved by the user are ignored here, so consent and events stay
     * unchanged.
     */
    private fun onLocationSettingsFailed(activity: Activity, exception: Exception) {
        if (exception is ResolvableApiException) {
            // Location settings are not satisfied. Loading activity to prompt user to enable
            try {
                // Consent is recorded as false and the state event is sent before the prompt
                // appears. Listeners therefore see tracking as off until the resolution result is
                // handled by the activity.
                AnalyticsHub.instance.setUserProperty("isLocationConsentGiven", false.toString())
                EventPublisher().sendEvent("location_tracking_state_updated", null)
                exception.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
            } catch (sendEx: IntentSender.SendIntentException) {
                // If the resolution intent cannot be sent, only the stack trace is printed and no
                // prompt appears.
                sendEx.printStackTrace()
            }
        }
    }

    fun showPermissionRationale(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.location_permission_needed)
            .setPositiveButton(android.R.string.ok) { di, which -> onSettingsDialogPositive(activity, di, which) }
            .setNegativeButton(android.R.string.cancel) { di, which -> onSettingsDialogNegative(di, which) }
            .create()
            .show()
    }

    /**
     * The dialog is dismissed after launching settings. The user then returns to the activity, and
     * the permission must be checked again.
     */
    private fun onSettingsDialogPositive(activity: Activity, di: DialogInterface, id: Int) {
        openAppSettings(activity)
        di.cancel()
    }

    private fun onSettingsDialogNegative(di: DialogInterface, id: Int) {
        di.cancel()
    }

    /**
     * Called on a satisfied settings check. It publishes both events first, then sets the consent
     * property to true.
     */
    fun markConsentGiven() {
        EventPublisher().sendEvent("significant_location_change", null)
        EventPublisher().sendEvent("location_tracking_state_updated", null)
        AnalyticsHub.instance.setUserProperty("isLocationConsentGiven", true.toString())
    }

    /**
     * The flow is cold: each collection builds a new client and callback. awaitClose keeps the
     * producer open until the collector cancels, even after a value has been sent.
     */
    fun getLocationFlow(context: Context): Flow<Location?> = callbackFlow {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

        // Define the location callback
        val locationCallback = LocationUpdateCallback(fusedLocationClient, this)

        // Missing permission or a disabled GPS provider yields a single null without touching the
        // fused client. The channel stays open, so the collector must cancel or take one value.
        if (isLocationAvailable(context)) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location -> onLocationFetched(fusedLocationClient, locationCallback, location) }
                .addOnFailureListener { exception ->
                    onLocationFetchFailed(this, exception)
                }
        }
        else {
            trySend(null)
        }

        // Removing the callback here stops updates if the collector cancels before the first fix
        // arrives.
        awaitClose {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
    }

    /**
     * The cached last location is not emitted. A fresh update is always requested, so the first
     * value comes from LocationUpdateCallback.
     */
    private fun onLocationFetched(fusedLocationClient: FusedLocationProviderClient, locationCallback: LocationUpdateCallback, location: Location?) {
            requestLocationUpdates(fusedLocationClient, locationCallback)
    }

    private fun onLocationFetchFailed(scope: ProducerScope<Location?>, exception: Exception) {
        scope.trySend(null)
    }

    private fun requestLocationUpdates(
        fusedLocationClient: FusedLocationProviderClient,
        locationCallback: LocationUpdateCallback
    ) {
        val locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // Interval of 10000 ms is 10 s; fastestInterval of 5000 ms lets updates arrive as
            // often as every 5 s. Only the first fix is kept anyway.
            interval = 10000 // desired interval in milliseconds
            fastestInterval = 5000 // fastest interval in milliseconds
        }

        // Callbacks run on the main looper. trySend does not suspend, so calling it from there
        // does not block.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    /**
     * One-shot callback. After the first non-null fix, it unregisters itself and forwards that fix
     * to the flow's channel.
     */
    private class LocationUpdateCallback(
        private val fusedLocationClient: FusedLocationProviderClient,
        private val channel: ProducerScope<Location?>
    ) : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            // The fused client orders locations oldest to newest, so the last entry is the newest
            // fix in the batch.
            val location: Location? = locationResult?.locations?.lastOrNull()
            if (location != null) {
                // Stop requesting location updates after we've received the first update
                fusedLocationClient.removeLocationUpdates(this)
                // Send the location update
                channel.trySend(location)
            }
        }
    }

    /**
     * The exceptions surface to the collector as flow failures during collection, not when this
     * method is called.
     */
    @Throws(IllegalStateException::class, IOException::class)
    fun getLocationCodesFlow(context: Context): Flow<LocationCodes> {
        // flowOn moves the geocoding map and the upstream callbackFlow body onto the IO
        // dispatcher. Location callbacks still arrive on the main looper.
        return getLocationFlow(context).map {
            // A null from getLocationFlow, such as missing permission or GPS off, ends the flow
            // with this exception.
            if (it == null) throw IllegalStateException("Location is null")
            // now convert to address object
            val geocoder = Geocoder(context, Locale.getDefault())
            // At most one address is requested. first() throws NoSuchElementException if the list
            // is empty.
            val addresses = geocoder.getFromLocation(it.latitude, it.longitude, 1);
            val address = addresses.first()
            if (!arrayOf("BE", "NL").contains(address.countryCode)) {
                throw IllegalStateException("Not relevant country codes")
            }
            // The postal code is cut to four characters: for example, "1012 AB" becomes "1012",
            // and a four-digit code such as "1000" is unchanged.
            LocationCodes(address.countryCode, address.postalCode.take(4), address.locality)
        }.flowOn(Dispatchers.IO)
    }

    fun isGpsEnabled(context: Context): Boolean {
        // Only the GPS provider is checked, so a device with just network location counts as
        // unavailable.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun isLocationAvailable(context: Context): Boolean {
        val locationService = LocationService()
        val hasPermission = locationService.hasLocationPermission(context)
        val gpsEnabled = locationService.isGpsEnabled(context)
        return hasPermission && gpsEnabled
    }

    fun hasLocationPermission(context: Context): Boolean {
        // Either permission grants access. Fine is checked first, and coarse only if fine is
        // denied.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Opens this app's details page in system settings, where the user can grant the permission by
     * hand.
     */
    fun openAppSettings(activity: Activity) {
        Intent()
            .apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", activity.packageName, null)
            }.also {
                activity.startActivity(it)
            }
    }
}
