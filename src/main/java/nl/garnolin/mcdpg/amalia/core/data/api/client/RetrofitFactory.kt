package nl.garnolin.mcdpg.amalia.core.data.api.client

import nl.garnolin.mcdpg.amalia.core.core.AmaliaGson
import nl.garnolin.mcdpg.amalia.core.data.api.interceptor.MyChannelsHeaderInterceptor
import nl.garnolin.mcdpg.amalia.core.data.api.service.AmaliaApi
import nl.garnolin.mcdpg.amalia.core.data.api.service.OmnyStudioApi
import nl.garnolin.mcdpg.amalia.core.data.api.service.OmnyTrackingApi
import nl.garnolin.mcdpg.amalia.data.api.service.TargetApi
import nl.garnolin.mcdpg.amalia.data.api.service.interceptor.TargetApiKeyInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Creates the Retrofit services of the Amalia backends. Their base URLs are settings: the system
 * properties amalia.api.url (MyChannels), amalia.target.url (ad tags), amalia.omny.url (Omny
 * Studio) and amalia.omnyTracking.url (Omny consumption), read when a service is first created.
 */
internal object RetrofitFactory {

    const val PROPERTY_AMALIA_URL = "amalia.api.url"
    const val PROPERTY_TARGET_URL = "amalia.target.url"
    const val PROPERTY_OMNY_URL = "amalia.omny.url"
    const val PROPERTY_OMNY_TRACKING_URL = "amalia.omnyTracking.url"

    val amalia: AmaliaApi by lazy { create(PROPERTY_AMALIA_URL, MyChannelsHeaderInterceptor()) }
    val target: TargetApi by lazy { create(PROPERTY_TARGET_URL, TargetApiKeyInterceptor()) }
    val omny: OmnyStudioApi by lazy { create(PROPERTY_OMNY_URL) }
    val omnyTracking: OmnyTrackingApi by lazy { create(PROPERTY_OMNY_TRACKING_URL) }

    /**
     * Without the setting the service points at this machine, where no backend answers.
     */
    private fun baseUrl(property: String): String =
        System.getProperty(property)?.takeIf { it.isNotEmpty() }?.let { if (it.endsWith("/")) it else "$it/" }
            ?: "http://localhost/"

    private inline fun <reified T> create(property: String, vararg interceptors: Interceptor): T {
        val client = OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }.build()
        return Retrofit.Builder()
            .baseUrl(baseUrl(property))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(AmaliaGson.gson))
            .build()
            .create(T::class.java)
    }
}
