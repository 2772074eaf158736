/*
 * Adds the brand from MCDPGConfiguration as a header to every request passing through this OkHttp
 * interceptor. It refuses to send any request while the brand is still the "none" value.
 */
package nl.garnolin.mcdpg.amalia.core.data.api.interceptor

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import okhttp3.Interceptor
import okhttp3.Response

/**
 * This interceptor is responsible for adding a MyChannels header to all calls.
 */
class MyChannelsHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val myChannelsConfig = MCDPGConfiguration

        // Verify the brand configuration
        if (myChannelsConfig.mcdpgBrand == "none") {
            // Thrown inside the chain, so the request is never sent and the failure reaches
            // whoever ran the call.
            throw IllegalArgumentException("`MCDPGConfiguration.mcdpgBrand` is not set. Please set it before continuing")
        }

        val originalRequest = chain.request()
        val originalUrl = originalRequest.url

        val url = originalUrl.newBuilder().build()

        // add appends rather than replaces, so a request that already has this header ends up with
        // two values.
        val headers = originalRequest.headers.newBuilder()
            .add("X-MyChannels-Brand", myChannelsConfig.mcdpgBrand)
            .build()
        val request = originalRequest.newBuilder().url(url).headers(headers).build()

        return chain.proceed(request)
    }
}
