/*
 * Assembles an authorization-code URL with a PKCE S256 challenge. Settings live in mutable fields
 * set through chainable methods, and build() appends the authorize path and query parameters to
 * the base URL. Each build draws fresh random nonce and state values, so two builds of the same
 * builder give different URLs. The code challenge must be supplied at construction.
 */
package net.pellatix.pipoidcsdk.service

import android.util.Base64
import java.net.URL
import java.security.SecureRandom
import net.pellatix.pipoidcsdk.RedirectUri
import net.pellatix.pipoidcsdk.api.TokenType
import net.pellatix.pipoidcsdk.ui.Appearance
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Builds the authorize url used for the authentication.
 */
data class AuthorizeUrlBuilder(
    private var baseUrl: String,
    private var clientId: String,
    private var token: String? = null,
    private var tokenType: TokenType? = null,
    private var interactive: Boolean = true,
    private var codeChallenge: String,
    private var appearance: Appearance? = null,
    private var additionalQueryParameters: HashMap<String, String>? = null
) {
    fun baseUrl(baseUrl: String):AuthorizeUrlBuilder{
        this.baseUrl = baseUrl
        return this
    }

    fun clientId(clientId: String):AuthorizeUrlBuilder{
        this.clientId = clientId
        return this
    }

    fun interactive(interactive: Boolean):AuthorizeUrlBuilder{
        this.interactive = interactive
        return this
    }

    fun token(token: String, tokenType: TokenType):AuthorizeUrlBuilder{
        this.token = token
        this.tokenType = tokenType
        return this
    }

    fun appearance(appearance: Appearance):AuthorizeUrlBuilder{
        this.appearance = appearance
        return this
    }

    fun additionalQueryParameters(queryParameters: HashMap<String, String>):AuthorizeUrlBuilder{
        this.additionalQueryParameters = queryParameters
        return this
    }

    fun build():URL{
        // toHttpUrl throws IllegalArgumentException when baseUrl is not a valid http or https URL.
        val url = baseUrl.toHttpUrl()
        val builder = url
            .newBuilder()
            .addPathSegment(AUTHORIZE_PATH)
            .addQueryParameter(CLIENT_ID, clientId)
            .addQueryParameter(RESPONSE_TYPE, RESPONSE_TYPE_VALUE)
            .addQueryParameter(SCOPE, SCOPE_VALUE)
            .addQueryParameter(NONCE, generateNonce())
            .addQueryParameter(SDK_VERSION, "3.1.0")
            .addQueryParameter(CODE_CHALLENGE, codeChallenge)
            .addQueryParameter(CODE_CHALLENGE_METHOD, "S256")
            .addQueryParameter(STATE, generateNonce())

        // Additional parameters come after the fixed ones. A reused key such as state is appended
        // as a second value rather than replacing the first.
        appearance?.let { builder.addQueryParameter(APPEARANCE, it.name)}
        additionalQueryParameters?.forEach { entry -> builder.addQueryParameter(entry.key, entry.value) }
        // The redirect URI is taken from the string form of RedirectUri built on the same baseUrl.
        builder.addQueryParameter(REDIRECT_URI, RedirectUri(baseUrl).toString())


        // The token is only sent for PIP_LOGIN, and other token types are stored but ignored. A
        // null token adds the name with no value.
        if (tokenType == TokenType.PIP_LOGIN) {
            builder.addQueryParameter(PIP_LOGIN_TOKEN, token)
        }

        // Non-interactive builds send prompt=none, asking the server to show no login UI.
        if (!interactive) {
            builder.addQueryParameter(PROMPT, "none")
        }

        return builder.build().toUrl()
    }

    /**
     * 16 random bytes, encoded as unpadded URL-safe Base64, give a 22-character value. It is used
     * for both nonce and state.
     */
    private fun generateNonce(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    companion object {
        private const val AUTHORIZE_PATH = "authorize"
        private const val RESPONSE_TYPE = "response_type"
        private const val CLIENT_ID = "client_id"
        private const val SCOPE = "scope"
        private const val NONCE = "nonce"
        private const val STATE = "state"
        private const val APPEARANCE = "appearance"
        private const val PROMPT = "prompt"
        private const val REDIRECT_URI = "redirect_uri"
        private const val PIP_LOGIN_TOKEN = "pip_login_token"
        private const val SDK_VERSION = "sdkVersion"
        private const val CODE_CHALLENGE = "code_challenge"
        private const val CODE_CHALLENGE_METHOD = "code_challenge_method"

        private const val RESPONSE_TYPE_VALUE = "code"
        private const val SCOPE_VALUE = "openid email profile address phone"
    }
}
