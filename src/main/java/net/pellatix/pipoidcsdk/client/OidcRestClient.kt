package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pellatix.pipoidcsdk.PkceData
import net.pellatix.pipoidcsdk.api.TokenType
import net.pellatix.pipoidcsdk.service.AnalyticsService
import net.pellatix.pipoidcsdk.service.AuthorizeUrlBuilder
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Talks to the OIDC server at [baseUrl]: the token endpoint (code and device grants), the
 * non-interactive authorize endpoint, device authorization and account verification.
 * Blocking calls: run them off the main thread.
 */
class OidcRestClient(
    private val baseUrl: String,
    private val analyticsService: AnalyticsService,
    private val clientId: String
) {
    private val httpClient = OkHttpClient()
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val errorAdapter = moshi.adapter<Map<String, Any>>(Map::class.java)

    private fun endpoint(vararg path: String) =
        baseUrl.toHttpUrl().newBuilder().apply { path.forEach { addPathSegment(it) } }.build()

    private fun post(vararg path: String, form: Map<String, String>): Response {
        val body = FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
        return httpClient.newCall(Request.Builder().url(endpoint(*path)).post(body).build()).execute()
    }

    private fun errorOf(body: String?): String? =
        body?.let { runCatching { errorAdapter.fromJson(it)?.get("error") as? String }.getOrNull() }

    fun exchangeCodeForTokens(code: String, codeVerifier: String, redirectUri: String): TokenResult =
        requestTokens(
            mapOf(
                "grant_type" to "authorization_code", "code" to code, "code_verifier" to codeVerifier,
                "redirect_uri" to redirectUri, "client_id" to clientId
            )
        )

    private fun requestTokens(form: Map<String, String>): TokenResult = try {
        post("token", form = form).use { response ->
            val body = response.body?.string()
            if (response.isSuccessful && body != null) {
                moshi.adapter(TokenResult.Success::class.java).fromJson(body)
                    ?: TokenResult.Failure("Empty token response")
            } else {
                TokenResult.Failure(errorOf(body) ?: "Token request failed with HTTP ${response.code}")
            }
        }
    } catch (e: Exception) {
        TokenResult.Failure(e.message ?: e.toString())
    }

    /**
     * Asks the authorize endpoint for a code without user interaction, using the given login
     * token, then exchanges the code for tokens.
     */
    fun nonInteractiveLogin(clientId: String, token: String, redirectUri: String): LoginResult {
        val pkce = PkceData()
        val url = AuthorizeUrlBuilder(baseUrl, clientId, codeChallenge = pkce.challenge)
            .token(token, TokenType.PIP_LOGIN).interactive(false).build()
        return try {
            httpClient.newCall(Request.Builder().url(url).header("Accept", "application/json").build()).execute()
                .use { response ->
                    val body = response.body?.string()
                    if (!response.isSuccessful || body == null) {
                        return LoginResult.NonInteractiveFailure(errorOf(body) ?: "Authorize failed with HTTP ${response.code}")
                    }
                    val code = moshi.adapter(AuthorizeResponse::class.java).fromJson(body)!!.code
                    val form = mapOf(
                        "grant_type" to "authorization_code", "code" to code, "code_verifier" to pkce.verifier,
                        "redirect_uri" to redirectUri, "client_id" to clientId
                    )
                    when (val tokens = requestTokens(form)) {
                        is TokenResult.Success -> LoginResult.Success(tokens)
                        is TokenResult.Failure -> LoginResult.NonInteractiveFailure(tokens.message)
                    }
                }
        } catch (e: Exception) {
            LoginResult.NonInteractiveFailure(e.message ?: e.toString())
        }
    }

    fun nonInteractiveLogin(
        loginSuccessCallback: (LoginResult.Success) -> Unit,
        loginErrorCallback: (LoginResult.NonInteractiveFailure) -> Unit,
        token: String,
        clientId: String,
        redirectUri: String
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val result = nonInteractiveLogin(clientId, token, redirectUri)
            withContext(Dispatchers.Main) {
                when (result) {
                    is LoginResult.Success -> loginSuccessCallback(result)
                    is LoginResult.NonInteractiveFailure -> loginErrorCallback(result)
                    else -> Unit
                }
            }
        }
    }

    fun startDeviceLogin(): DeviceAuthorizeResponse =
        post("device", "authorize", form = mapOf("client_id" to clientId)).use { response ->
            val body = response.body?.string()
            if (!response.isSuccessful || body == null) throw IOException(errorOf(body) ?: "HTTP ${response.code}")
            moshi.adapter(DeviceAuthorizeResponse::class.java).fromJson(body)!!
        }

    /**
     * One poll of the token endpoint: tokens, "authorization_pending"/"slow_down" (go on
     * polling) or a failure.
     */
    fun pollDeviceLogin(deviceCode: String): LoginResult {
        val form = mapOf(
            "grant_type" to "urn:ietf:params:oauth:grant-type:device_code",
            "device_code" to deviceCode, "client_id" to clientId
        )
        return when (val tokens = requestTokens(form)) {
            is TokenResult.Success -> LoginResult.Success(tokens)
            is TokenResult.Failure -> when (tokens.message) {
                "authorization_pending", "slow_down" -> LoginResult.DeviceContinue
                else -> LoginResult.DeviceFailure(tokens.message)
            }
        }
    }

    fun verifyAccount(token: String): VerifyResult = try {
        post("verify", token, form = mapOf("client_id" to clientId)).use { response ->
            val body = response.body?.string()
            if (response.isSuccessful && body != null) {
                moshi.adapter(VerifyResult.Success::class.java).fromJson(body)!!
            } else {
                val message = errorOf(body) ?: "Verification failed with HTTP ${response.code}"
                when (OidcErrorCode.of(errorOf(body))) {
                    OidcErrorCode.TOKEN_EXPIRED -> VerifyResult.Failure.VerificationTokenExpiredException(message)
                    OidcErrorCode.TOKEN_INVALID -> VerifyResult.Failure.VerificationTokenInvalidException(message)
                    OidcErrorCode.UNKNOWN -> VerifyResult.Failure.VerificationUnknownException(message)
                }
            }
        }
    } catch (e: Exception) {
        VerifyResult.Failure.VerificationUnknownException(e.message ?: e.toString(), e)
    }

    fun verifyAccount(
        token: String,
        successCallback: (String?) -> Unit,
        errorCallback: (String?, OidcErrorCode) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val result = verifyAccount(token)
            withContext(Dispatchers.Main) {
                when (result) {
                    is VerifyResult.Success -> successCallback(result.pipLoginToken)
                    is VerifyResult.Failure.VerificationTokenExpiredException -> errorCallback(result.message, OidcErrorCode.TOKEN_EXPIRED)
                    is VerifyResult.Failure.VerificationTokenInvalidException -> errorCallback(result.message, OidcErrorCode.TOKEN_INVALID)
                    is VerifyResult.Failure -> errorCallback(result.message, OidcErrorCode.UNKNOWN)
                }
            }
        }
    }
}
