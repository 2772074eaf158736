package net.pellatix.pipoidcsdk

import android.app.Activity
import android.util.Log
import android.webkit.WebView
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import net.pellatix.pipoidcsdk.api.RequestInfo
import net.pellatix.pipoidcsdk.client.DeviceLoginScreenInfo
import net.pellatix.pipoidcsdk.client.LoginResult
import net.pellatix.pipoidcsdk.client.OidcErrorCode
import net.pellatix.pipoidcsdk.client.OidcRestClient
import net.pellatix.pipoidcsdk.client.VerifyResult
import net.pellatix.pipoidcsdk.deeplink.DeepLinkHandler
import net.pellatix.pipoidcsdk.service.AnalyticsDelegate
import net.pellatix.pipoidcsdk.service.AnalyticsService
import net.pellatix.pipoidcsdk.service.AuthorizeUrlBuilder
import net.pellatix.pipoidcsdk.service.OidcWebViewBuilder
import net.pellatix.pipoidcsdk.ui.Appearance

object PipOidc {
    const val LOG_TAG = "PIPOIDC_MODULE"

    /**
     * Both strings default to blank, which init rejects, so callers must set clientId and baseUrl
     * in the init block.
     */
    data class Builder(
        var clientId: String = "",
        var baseUrl: String = "",
        var analyticsDelegate: AnalyticsDelegate? = null
    )

    private var clientId = ""
    private var baseUrl = ""
    private lateinit var oidcWebViewBuilder: OidcWebViewBuilder
    internal lateinit var oidcRestClient: OidcRestClient
    /**
     * Reading this before init throws UninitializedPropertyAccessException, because it is
     * lateinit.
     */
    lateinit var analyticsService: AnalyticsService

    @Throws(IllegalArgumentException::class)
    fun init(init: Builder.() -> Unit) {
        val builder = Builder()
        init.invoke(builder)

        // Both checks run before any field is assigned, so a rejected init changes none of the
        // stored configuration.
        if (builder.baseUrl.isBlank())
            throw IllegalArgumentException("'baseURL' cannot be empty")
        if (builder.clientId.isBlank())
            throw IllegalArgumentException("A valid 'clientId' is required")

        clientId = builder.clientId
        baseUrl = builder.baseUrl
        // Order matters: analyticsService is passed to OidcRestClient, and both are passed to
        // OidcWebViewBuilder, so each must exist before the next is built.
        analyticsService = AnalyticsService(builder.analyticsDelegate)
        oidcRestClient = OidcRestClient(baseUrl, analyticsService, clientId)
        oidcWebViewBuilder =
            OidcWebViewBuilder(builder.analyticsDelegate, analyticsService, oidcRestClient, baseUrl, clientId)
    }

    @Throws(IllegalStateException::class)
    private fun checkInitWasCalledOrThrowException() {
        // clientId doubles as the init flag. init rejects a blank clientId before assigning
        // anything, so a non-blank value here means init has completed.
        if (clientId.isBlank()) throw IllegalStateException("You need to call the 'init' method before calling this method")
    }

    private fun createAuthUrlBuilder(requestInfo: RequestInfo, codeChallenge: String): AuthorizeUrlBuilder {
        val builder = AuthorizeUrlBuilder(baseUrl, clientId, codeChallenge = codeChallenge)
        // Optional settings are applied only when present. A null field leaves the builder's own
        // default.
        requestInfo.appearance?.let { builder.appearance(it) }
        requestInfo.tokenInfo?.let { builder.token(it.token, it.tokenType) }
        requestInfo.additionalQueryParameters?.let { builder.additionalQueryParameters(it) }
        return builder
    }


    /**
     *
     * Use this method for the WebView provided by PipOidc for interactive login.
     *
     * @param activity The activity in which the WebView should be shown.

     * @param requestInfo All options needed to configure the authorize request.
     * A note on appearance: to use an alternative appearance, pass an [Appearance] object.
     *
     * @param loginSuccessCallback Called when the login was successful.
     * @param loginErrorCallback Called when anything goes wrong while executing the authentication flow. See [LoginResult.LoginFailure] for various internal failures that can occur.
     */
    @Throws(IllegalStateException::class)
    fun getLoginWebView(
        activity: Activity,
        requestInfo: RequestInfo.Interactive,
        loginSuccessCallback: (LoginResult.Success) -> Unit,
        loginErrorCallback: (LoginResult.LoginFailure) -> Unit,
    ): WebView {
        checkInitWasCalledOrThrowException()
        // A fresh PKCE pair is made per login. The challenge goes into the authorize URL and the
        // matching verifier goes to the WebView builder, so the two must come from the same
        // instance.
        val pkce = PkceData()
        val loginUrl = createAuthUrlBuilder(requestInfo, pkce.challenge).build()
        Log.d(LOG_TAG, "opening login webview for $loginUrl")
        return oidcWebViewBuilder.createWebView(
            activity = activity,
            loginSuccessCallback = loginSuccessCallback,
            loginErrorCallback = loginErrorCallback,
            url = loginUrl,
            codeVerifier = pkce.verifier
        )
    }

    /**
     * Tries to login the user without showing a WebView, using the token of the request info.
     *
     * @param requestInfo All options needed to configure the token endpoint
     * @param loginSuccessCallback Called when the non interactive login has been successful.
     * @param loginErrorCallback Called when anything goes wrong while executing the authentication flow. See [LoginResult.NonInteractiveFailure] for various internal failures that can occur.
     */
    @Throws(IllegalStateException::class)
    fun loginNonInteractive(
        requestInfo: RequestInfo.NonInteractive,
        loginSuccessCallback: (LoginResult.Success) -> Unit,
        loginErrorCallback: (LoginResult.NonInteractiveFailure) -> Unit,
    ) {
        checkInitWasCalledOrThrowException()
        val pkce = PkceData()
        // The URL is built with interactive(false) and is not sent. The request itself sends the
        // token, clientId and redirect URI.
        val loginUrl = createAuthUrlBuilder(requestInfo, pkce.challenge).interactive(false).build()
        Log.i(LOG_TAG, "starting non interactive login")
        oidcRestClient.nonInteractiveLogin(
            loginSuccessCallback,
            loginErrorCallback,
            requestInfo.tokenInfo.token,
            clientId,
            RedirectUri(baseUrl).toString()
        )
    }

    /**
     * Blocking function.
     * Tries to login the user without showing a WebView, using the token of the request info.
     *
     * @param requestInfo All options needed to configure the token endpoint
     */
    @Throws(IllegalStateException::class)
    fun loginNonInteractive(
        requestInfo: RequestInfo.NonInteractive,
    ): LoginResult {
        checkInitWasCalledOrThrowException()
        val pkce = PkceData()
        val loginUrl = createAuthUrlBuilder(requestInfo, pkce.challenge).interactive(false).build()
        Log.d(LOG_TAG, "starting non interactive login")
        return oidcRestClient.nonInteractiveLogin(
            clientId,
            requestInfo.tokenInfo.token,
            RedirectUri(baseUrl).toString()
        )
    }

    /**
     * Logs in a user with the login token received after a password reset.
     * Use this method in the activity of the deepLink
     */
    fun onReceivedContinuePasswordResetDeepLink(pipLoginToken: String): LoginResult {
        // Uses the same token exchange as the blocking non-interactive login, with the deep-link
        // token in place of a request token.
        return oidcRestClient.nonInteractiveLogin(
            clientId,
            pipLoginToken,
            RedirectUri(baseUrl).toString()
        )
    }

    /**
     * Handles the deepLink received after a user verified an email.
     * Use this method in the activity of the deepLink
     */
    @Throws(UnsupportedEncodingException::class, MalformedURLException::class)
    fun onReceivedVerifyEmailDeepLink(deepLink: URL): LoginResult {
        // A new DeepLinkHandler is created on every call.
        return DeepLinkHandler().onReceivedVerifyEmailUrl(
            deepLink
        )
    }

    /**
     * This functions starts a login with the device authorization flow using the provided client.
     *
     * @param deviceAuthorizeSuccessCallback is triggered if the device authorization request is successful.
     * It will give the user code and the verification URL to paste in a browser.
     *
     * @param deviceLoginSuccessCallback is triggered if the authentication is successful.
     * *
     * @param errorCallback is triggered
     * if polling the device login returns a failure.
     */
    suspend fun startDeviceLogin(
        deviceAuthorizeSuccessCallback: (DeviceLoginScreenInfo) -> Unit,
        deviceLoginSuccessCallback: (LoginResult.Success) -> Unit,
        errorCallback: (LoginResult.DeviceFailure) -> Unit,
    ) {
        var hasErrorOrSuccess = false

        // Network calls run on Dispatchers.IO. The callbacks run in the caller's coroutine
        // context.
        val deviceLogin = withContext(Dispatchers.IO) {
            oidcRestClient.startDeviceLogin()
        }

        // The user code and verification URLs are handed out before polling starts, so the user
        // can act while the loop waits.
        deviceAuthorizeSuccessCallback(
            DeviceLoginScreenInfo(
                verificationUrl = deviceLogin.verificationUriComplete,
                verificationUriString = deviceLogin.verificationUri,
                userCode = deviceLogin.userCode
            )
        )

        // Any result other than DeviceFailure or Success keeps polling. The delay also runs once
        // after a terminal result before the loop exits. An interval of 5 waits 5000 ms.
        while (!hasErrorOrSuccess) {
            withContext(Dispatchers.IO) {
                oidcRestClient.pollDeviceLogin(
                    deviceLogin.deviceCode
                )
            }.let {
                // The flag is set before the callback, so an exception thrown by the callback
                // still leaves the loop marked as finished.
                when (it) {
                    is LoginResult.DeviceFailure -> {
                        hasErrorOrSuccess = true
                        errorCallback(it)
                    }
                    is LoginResult.Success -> {
                        hasErrorOrSuccess = true
                        deviceLoginSuccessCallback(it)
                    }
                    else -> {}
                }
            }
            // Wait the polling interval (in seconds)
            delay(deviceLogin.interval * 1000L)
        }
    }


    /**
     * Function to verify a verifyAccount url
     * Click on url in email
     * The url opens the application
     * Use this function to validate email in app
     *
     * @param verifyAccountUrl url that's opened by the app
     * @param successCallback email be verified
     * @param errorCallback Called when user could not be verified
     * **/
    @Throws(IllegalStateException::class)
    fun verifyAccount(
        verifyAccountUrl: URL,
        successCallback: (String?) -> Unit,
        errorCallback: (String?, OidcErrorCode) -> Unit
    ) {
        checkInitWasCalledOrThrowException()

        val path = verifyAccountUrl.path
        // The token is the last path segment, so "/verify/abc123" gives "abc123". A path ending in
        // "/" gives an empty token.
        val token = path.substringAfterLast("/")
        oidcRestClient.verifyAccount(token, successCallback, errorCallback)


    }

    /**
     * Function to verify a verifyAccount url
     * Click on url in email
     * The url opens the application
     * Use this function to validate email in app
     *
     * @param verifyAccountUrl url that's opened by the app
     * **/
    @Throws(IllegalStateException::class)
    fun verifyAccount(
        verifyAccountUrl: URL,
    ): VerifyResult {
        checkInitWasCalledOrThrowException()

        val path = verifyAccountUrl.path
        val token = path.substringAfterLast("/")
        return oidcRestClient.verifyAccount(token)
    }

}
