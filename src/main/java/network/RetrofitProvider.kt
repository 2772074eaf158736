package network

import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Builds the Retrofit clients of the app's services. The system property "network.baseUrl"
 * (e.g. "http://localhost:8080/") replaces the scheme, host and port of every base URL, so a run
 * can point the app at a server on this machine; a base URL that is a setting of its own is kept
 * ([rehost] false).
 */
object RetrofitProvider {

    fun getRetrofit(baseUrl: String, timeoutMs: Long = 10000L, rehost: Boolean = true): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(if (rehost) resolve(baseUrl) else baseUrl)
            .client(client)
            .addConverterFactory(StringBodyConverterFactory)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /** Services that return String get the raw body; everything else goes to Gson. */
    private object StringBodyConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) =
            if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
    }

    private fun resolve(baseUrl: String): String {
        val override = System.getProperty("network.baseUrl") ?: return baseUrl
        val target = override.toHttpUrl()
        return baseUrl.toHttpUrl().newBuilder()
            .scheme(target.scheme).host(target.host).port(target.port)
            .build().toString()
    }
}
