/*
 * Adds an API key header to each OkHttp request that passes through this interceptor. The key is
 * chosen from MCDPGConfiguration.targetEnvironment, and the request is rebuilt with its original
 * URL and copied headers before the chain continues.
 */
package nl.garnolin.mcdpg.amalia.data.api.service.interceptor

import java.io.IOException

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.data.api.service.TargetApi

import okhttp3.Interceptor
import okhttp3.Response

internal class TargetApiKeyInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var apiKey = ""

        // Only "prod" and "acc" set a key, so any other environment keeps the empty key and the
        // request gets no header.
        if (MCDPGConfiguration.targetEnvironment == "prod") {
            apiKey = TargetApi.API_KEY_PROD
        }
        if (MCDPGConfiguration.targetEnvironment == "acc") {
            apiKey = TargetApi.API_KEY_ACC
        }
        val original = chain.request()

        val originalHttpUrl = original.url
        val builder = originalHttpUrl.newBuilder()

        val url = builder.build()

        // Headers.Builder.add appends rather than replaces, so an X-Api-Key already on the request
        // is kept alongside the new one.
        val requestBuilder = original.headers.newBuilder()

        if (apiKey.isNotEmpty()) {
            requestBuilder.add("X-Api-Key", apiKey)
        }

        val newRequest = original.newBuilder()
            .headers(requestBuilder.build())
            .url(url)
            .build()
        return chain.proceed(newRequest)
    }
}
