/*
 * Gives React Native JavaScript the data for a weather widget and a way to ask for location
 * permission. getWeatherWidgetData checks permission, then collects the first result of getWeather
 * inside MainActivity's lifecycle scope and resolves the promise with a nested map. getWeather
 * turns each location from LocationService into a weather pair on the IO dispatcher. Both React
 * methods share one lazily created LocationService.
 */
package com.pritefen.weather

import android.content.Context
import android.location.Geocoder
import androidx.lifecycle.lifecycleScope
import app.extension.toWritableMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.PermissionAwareActivity
import com.dallania.module.network.WeatherWidget
import com.pritefen.MainActivity
import com.pritefen.location.LocationService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import weather.WeatherNetworkService
import java.util.Locale

class WeatherModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript looks the module up by this name.
     */
    override fun getName(): String {
        return "WeatherModule"
    }

    @ReactMethod
    fun getWeatherWidgetData(promise: Promise) {
        // Permission is read once, before launching, so this value drives both the lookup and the
        // reported flag.
        val locationAuthorized = locationService.isLocationAvailable(reactContext.applicationContext)
        // Only MainActivity works here, because its lifecycleScope hosts the coroutine; any other
        // activity, or none, rejects with E_NO_ACTIVITY.
        val mainActivity = reactContext.currentActivity as? MainActivity
            ?: return promise.reject("E_NO_ACTIVITY", "Main activity is not available")
        // Collection is cancelled if the activity's lifecycle ends first.
        mainActivity.lifecycleScope.launch {
            // The first location emission resolves the promise; errors upstream reject it through
            // catch.
            getWeather(reactContext, locationAuthorized).catch { promise.reject(it) }.take(1).collect {
                promise.resolve(
                    getBundleFromWeather(
                        it,
                        locationAuthorized
                    )
                )
            }
        }
    }

    @ReactMethod
    fun requestLocationTrackingAuthorization(promise: Promise) {
        val mainActivity = reactContext.currentActivity
        // With no current activity nothing is requested, but the promise still resolves.
        mainActivity?.let {
            locationService.requestLocationPermission(
                mainActivity as PermissionAwareActivity,
                it
            )
        }
        // Resolves at once with null, without waiting for the user's answer; the outcome shows up
        // later in locationServicesAuthorized.
        promise.resolve(null)
    }

    /**
     * Created on first use by either React method and then reused for the module's lifetime.
     */
    private val locationService: LocationService by lazy { LocationService() }

    private fun getBundleFromWeather(
        pair: Pair<WeatherWidget, String>,
        locationPermissionsAutorized: Boolean
    ): WritableMap {
        // dataIsLocationBased and locationPermissionsDenied are fixed values, so only
        // locationServicesAuthorized changes with the permission state.
        return mapOf("weatherData" to
                mapOf(
                    "temperature" to pair.first.temperature,
                    "minimum" to pair.first.minimum,
                    "maximum" to pair.first.maximum,
                    "icon" to pair.first.icon,
                    "location" to pair.second
                ).toWritableMap()
            , "dataIsLocationBased" to true
            , "locationServicesAuthorized" to locationPermissionsAutorized
            , "locationPermissionsDenied" to false
        ).toWritableMap()
    }

    @Throws(IllegalStateException::class)
    fun getWeather(
        appContext: Context,
        locationAuthorized: Boolean
    ): Flow<Pair<WeatherWidget, String>> {
        // flowOn moves the location, geocoding and network work upstream onto Dispatchers.IO,
        // while the collector keeps running in the caller's context.
        return locationService.getLocationFlow(appContext).map { location ->
            if (location != null && locationAuthorized) {
                // Geocoder.getFromLocation blocks, which is one reason for the IO dispatcher; a
                // maxResults of 1 asks for a single address.
                val address =
                    Geocoder(appContext, Locale.getDefault()).getFromLocation(
                        location.latitude,
                        location.longitude,
                        1
                    ).first()
                // Example: countryCode "NL" fetches weather for the address, while "DE" takes the
                // default branch below.
                if (arrayOf("BE", "NL").contains(address.countryCode)) {
                    WeatherNetworkService().getWeather(address)
                } else {
                    // Outside Belgium and the Netherlands: fall back to the default weather
                    WeatherNetworkService().getWeather()
                }
            } else {
                WeatherNetworkService().getWeather()
            }
        }.flowOn(Dispatchers.IO)
    }
}
