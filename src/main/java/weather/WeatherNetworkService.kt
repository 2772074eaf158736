/*
 * Loads the weather widget over Retrofit. It uses the location-specific endpoint when both the
 * country code and the postal code are known, and the default endpoint otherwise. getWeather takes
 * those codes from an Android Address and returns the widget paired with the locality name.
 */
package weather

import android.location.Address
import com.dallania.module.network.WeatherWidget
import network.RetrofitProvider
import retrofit2.http.GET
import retrofit2.http.Path

class WeatherNetworkService {

    fun getWeatherClient(): WeatherClient {
        // A new client is created on every call from the shared RetrofitProvider with this base
        // URL.
        val retrofit = RetrofitProvider.getRetrofit("https://mobileapi.news.example/mobile/")
        return retrofit.create(WeatherClient::class.java)
    }

    suspend fun getWeather(location: Address? = null): Pair<WeatherWidget, String> {
        val countryCode = location?.countryCode
        // Only the first four characters are sent, so "1234 AB" becomes "1234".
        val postalCode = location?.postalCode?.take(4)
        val weatherValue = WeatherNetworkService().fetchWeather(countryCode, postalCode)
        // A missing address or locality gives an empty city string rather than null.
        val city = location?.locality ?: ""
        return Pair(weatherValue, city)
    }

    suspend fun fetchWeather(countryCode: String?, postalCode: String?): WeatherWidget {
        // If either code is null or empty, the default endpoint is used.
        return if (countryCode.isNullOrEmpty() || postalCode.isNullOrEmpty()) {
            getWeatherClient().getDefaultWeather()
        } else {
            getWeatherClient().getWeatherByLocation(countryCode, postalCode)
        }
    }

    interface WeatherClient {
        @GET("widget/weather/{countryCode}/{postalCode}")
        suspend fun getWeatherByLocation(
            @Path("countryCode") countryCode: String,
            @Path("postalCode") postalCode: String
        ): WeatherWidget

        @GET("widget/weather")
        suspend fun getDefaultWeather(): WeatherWidget
    }
}
