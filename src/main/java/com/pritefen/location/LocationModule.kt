/*
 * Answers JavaScript requests for country code, postal code and locality with a promise that is
 * only resolved, never rejected. It collects the first value of the location codes flow inside
 * MainActivity's lifecycle scope, and falls back to an error map when location is unavailable, the
 * activity is not MainActivity, or the flow throws.
 */
package com.pritefen.location

import androidx.lifecycle.lifecycleScope
import app.extension.toWritableMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.dallania.module.network.LocationCodes
import com.pritefen.MainActivity
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class LocationModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    private val locationService: LocationService by lazy { LocationService() }

    @ReactMethod
    fun getLocationCodes(promise: Promise) {
        val locationServicesAuthorized =
            locationService.isLocationAvailable(reactContext.applicationContext)
        if (locationServicesAuthorized) {
            (reactContext.currentActivity as? MainActivity)?.lifecycleScope?.let {
                it.launch {
                    // take(1) stops collection after the first codes, so the promise is resolved
                    // once.
                    locationService.getLocationCodesFlow(reactContext.applicationContext)
                        .catch { it.printStackTrace(); promise.resolve(getErrorBundle(locationServicesAuthorized)) }
                        .take(1)
                        .collect { promise.resolve(getBundleFromLocation(it, locationServicesAuthorized)) }
                }
            } ?: promise.resolve(getErrorBundle(locationServicesAuthorized))
        } else {
            promise.resolve(getErrorBundle(locationServicesAuthorized))
        }

    }

    /**
     * The three codes are nested under locationData here, while the error map puts empty strings
     * at the top level.
     */
    private fun getBundleFromLocation(locationCodes: LocationCodes, locationServicesAuthorized: Boolean) = mapOf(
        "locationData" to mapOf(
            "countryCode" to locationCodes.countryCode,
            "postalCode" to locationCodes.postalCode,
            "locality" to locationCodes.locality
        ).toWritableMap(),
        "dataIsLocationBased" to true,
        "locationServicesAuthorized" to locationServicesAuthorized,
        "locationPermissionsDenied" to false
    ).toWritableMap()

    /**
     * locationPermissionsDenied is also false here, so callers tell a failure apart by
     * dataIsLocationBased being false.
     */
    private fun getErrorBundle(locationServicesAuthorized: Boolean) = mapOf(
        "countryCode" to "",
        "postalCode" to "",
        "locality" to "",
        "dataIsLocationBased" to false,
        "locationServicesAuthorized" to locationServicesAuthorized,
        "locationPermissionsDenied" to false
    ).toWritableMap()

    override fun getName() = "LocationModule"
}
