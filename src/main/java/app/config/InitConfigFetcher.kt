/*
 * Fetches the remote init config. It builds a JSON body with the SDK, app and OS versions, POSTs
 * it with the API key header to the environment's host for the platform, and decodes the string
 * reply into an InitConfigModel. The same Json instance encodes the request and decodes the reply.
 * Response, IO and serialization failures are logged and become null.
 */
package app.config

import android.content.Context
import ads.banner.react.DeviceInfo
import ads.banner.react.Logger
import app.http.HttpClient2
import app.http.StringResponseReader
import be.pellatix.advertising.banner.base.http.ResponseError
import be.pellatix.advertising.banner.config.Environment
import be.pellatix.advertising.banner.config.InitConfigModel
import be.pellatix.advertising.banner.config.Platform
import java.io.IOException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class InitConfigFetcher(
    val httpClient: HttpClient2 = HttpClient2(),
    val initConfigRequestBuilder: InitConfigRequestBuilder = InitConfigRequestBuilder,
    val device: DeviceInfo = DeviceInfo(),
    val jsonInstance: Json
) {
    companion object {
        /**
         * Uses the default HTTP client, request builder and device info, so only the Json instance
         * has to be supplied.
         */
        fun create(jsonInstance: Json) = InitConfigFetcher(jsonInstance = jsonInstance)
    }

    /**
     * Returns the parsed model, or null after one of the three caught failures. Any other
     * exception type still reaches the caller.
     */
    internal suspend fun fetchConfig(
        context: Context,
        platform: Platform,
        environment: Environment,
        apiKey: String
    ) = try {
        val rawResult = httpClient.post(
            url = environment.host(platform),
            headers = mapOf("x-api-key" to apiKey),
            body = buildRequestBody(context),
            reader = StringResponseReader(),
            contentType = "application/json"
        )

        parseConfig(rawResult)
    } catch (e: ResponseError) {
        Logger.warn("response error: $e", e)
        null
    } catch (e: IOException) {
        Logger.warn("IOException: $e", e)
        null
    } catch (e: SerializationException) {
        Logger.warn("Json exception: $e", e)
        null
    }

    internal fun buildRequestBody(context: Context): String {
        val requestBody = initConfigRequestBuilder.buildRequest(context, device)

        return jsonInstance.encodeToString(requestBody)
    }

    internal fun parseConfig(response: String): InitConfigModel {
        return jsonInstance.decodeFromString<InitConfigModel>(response)
    }
}
