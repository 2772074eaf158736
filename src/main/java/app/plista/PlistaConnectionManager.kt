/*
 * Talks to the Plista ad endpoint over HTTP. fetchAds builds a request from the config, encodes it
 * as JSON, posts it, decodes the reply and turns it into a result, pairing that result with a
 * received-ad signal. Each step is a separate public method backed by the injected builders and
 * Json instance. Handled failures become a null result with an error signal instead of an
 * exception. sendTrackingRequest sends GET requests and ignores their body.
 */
package app.plista

import android.content.Context
import ads.banner.react.AdSignal
import ads.banner.react.Logger
import app.http.HttpClient2
import app.http.StringResponseReader
import app.http.VoidResponseReader
import be.pellatix.advertising.banner.base.http.ResponseError
import be.pellatix.advertising.banner.plista.model.PlistaAdConfig
import be.pellatix.advertising.banner.plista.model.PlistaRequest
import be.pellatix.advertising.banner.plista.model.PlistaRequestBuilder
import be.pellatix.advertising.banner.plista.model.PlistaResponse
import be.pellatix.advertising.banner.plista.model.PlistaResponseBuilder
import be.pellatix.advertising.banner.plista.model.PlistaResult
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.IOException

class PlistaConnectionManager(
    private val httpClient: HttpClient2 = HttpClient2(),
    private val plistaRequestBuilder: PlistaRequestBuilder = PlistaRequestBuilder,
    private val plistaResponseBuilder: PlistaResponseBuilder = PlistaResponseBuilder,
    private val jsonInstance: Json = Json { ignoreUnknownKeys = true; isLenient = true },
) {

    fun encodeRequest(request: PlistaRequest): String = jsonInstance.encodeToString(request)

    fun decodeResponse(text: String): PlistaResponse =
        jsonInstance.decodeFromString<PlistaResponse>(text)

    fun buildRequest(
        publicKey: String?,
        testMode: Boolean,
        config: PlistaAdConfig,
        context: Context,
    ): PlistaRequest = plistaRequestBuilder.build(publicKey, testMode, config, context = context)

    fun buildResult(response: PlistaResponse): PlistaResult = plistaResponseBuilder.build(response)

    suspend fun fetchAds(
        publicKey: String?,
        testMode: Boolean,
        config: PlistaAdConfig,
        context: Context,
    ): Pair<PlistaResult?, AdSignal> {
        // ResponseError and SerializationException map to BadResponseError and IOException maps to
        // GenericError; any other exception propagates to the caller's coroutine.
        return try {
            val request = buildRequest(publicKey, testMode, config, context)
            val text = httpClient.post(
                config.endpoint,
                body = encodeRequest(request),
                reader = StringResponseReader(),
                contentType = "application/json",
            )
            // The received signal is produced only when building, posting, decoding and result
            // building all succeed in turn.
            buildResult(decodeResponse(text)) to AdSignal.AdEvent.AdReceivedEvent()
        } catch (e: ResponseError) {
            Logger.warn("Plista response error: $e", e)
            null to AdSignal.AdError.BadResponseError(e.toString())
        } catch (e: IOException) {
            Logger.warn("Plista IOE: $e", e)
            null to AdSignal.AdError.GenericError(e.toString())
        } catch (e: SerializationException) {
            Logger.warn("Plista Json exception: $e", e)
            null to AdSignal.AdError.BadResponseError(e.toString())
        }
    }

    // A ResponseError or IOException is only logged, so callers get no sign that the tracking hit
    // was missed.
    suspend fun sendTrackingRequest(trackingUrl: String) {
        try {
            httpClient.get(trackingUrl, VoidResponseReader())
        } catch (e: ResponseError) {
            Logger.warn("Plista tracking error: $e", e)
        } catch (e: IOException) {
            Logger.warn("Plista IOE: $e", e)
        }
    }
}
