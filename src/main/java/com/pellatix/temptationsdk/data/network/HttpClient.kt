package com.pellatix.temptationsdk.data.network

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Blocking HTTP calls to the paywall server at baseUrl; the api key goes in the X-Api-Key header.
 */
internal class HttpClient(private val baseUrl: String) {

    private val client = OkHttpClient()

    class Response(val code: Int, val body: String) {
        val isSuccessful: Boolean get() = code in 200..299
    }

    /**
     * GET with params as the query.
     */
    fun get(apiKey: String, path: String, params: Map<String, String>?): Response {
        val url = (baseUrl.trimEnd('/') + path).toHttpUrl().newBuilder().apply {
            params?.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()
        return execute(Request.Builder().url(url).header(API_KEY_HEADER, apiKey).get().build())
    }

    /**
     * POST with params as a JSON object.
     */
    fun post(apiKey: String, path: String, params: Map<String, String>?): Response {
        val body = JSONObject(params.orEmpty()).toString().toRequestBody(JSON)
        return execute(Request.Builder().url(baseUrl.trimEnd('/') + path).header(API_KEY_HEADER, apiKey).post(body).build())
    }

    private fun execute(request: Request): Response =
        client.newCall(request).execute().use { Response(it.code, it.body?.string().orEmpty()) }

    private companion object {
        const val API_KEY_HEADER = "X-Api-Key"
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
