package com.pellatix.temptationsdk.data.network

import com.pellatix.temptationsdk.data.model.SdkErrorType
import com.pellatix.temptationsdk.data.parser.PayWallParser
import java.io.IOException

/**
 * Calls one path of the paywall server and parses the answer into type.
 */
internal interface TmsClient {
    fun <T : Mappable<T>> invoke(apiKey: String, path: String, params: Map<String, String>?, type: Class<T>): Result<T>
}

/**
 * Resolving (a path ending in _resolve) is a POST, the other calls are GETs. Every failure is a
 * Failure holding an HttpException: SERVICE_ERROR when the server can't be reached or answers
 * with an error status, PARSE_RESPONSE_ERROR when its answer can't be parsed.
 */
internal class TmsClientImpl(
    private val httpClient: HttpClient,
    private val parser: PayWallParser,
) : TmsClient {

    override fun <T : Mappable<T>> invoke(
        apiKey: String,
        path: String,
        params: Map<String, String>?,
        type: Class<T>
    ): Result<T> {
        val response = try {
            if (path.endsWith("/_resolve")) httpClient.post(apiKey, path, params) else httpClient.get(apiKey, path, params)
        } catch (e: IOException) {
            return Failure(HttpException(SdkErrorType.SERVICE_ERROR, e.toString()))
        }
        if (!response.isSuccessful) {
            return Failure(HttpException(SdkErrorType.SERVICE_ERROR, "${response.code} ${response.body}"))
        }
        val parsed = try {
            parser.parseResponse(response.body, type)
        } catch (e: Exception) {
            null
        } ?: return Failure(HttpException(SdkErrorType.PARSE_RESPONSE_ERROR, response.body))
        return parsed.mapToResult()
    }
}
