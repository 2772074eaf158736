package network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit clients for the app's JSON services (Gson, as their DTOs' @SerializedName
 * implies), each with its own call timeout.
 */
object RetrofitProvider {
    private const val DEFAULT_TIMEOUT_MS = 10000L

    fun getRetrofit(baseUrl: String, timeoutMs: Long = DEFAULT_TIMEOUT_MS): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}
