/*
 * Builds a WebView that runs an OIDC authorization-code login and turns its redirects into login
 * results. createWebView sets up the view and reads the state parameter from the starting URL. It
 * then installs a WebViewClient whose two shouldOverrideUrlLoading overrides both send each
 * navigation to handleLoginWebViewUrlLoading. That handler reports error redirects, exchanges a
 * code for tokens in a background coroutine when the redirect's state matches, and opens an email
 * app for the inbox link, while a WebChromeClient sends pop-up windows to an external app. The
 * caller receives results only through the success and error callbacks.
 */
package net.pellatix.pipoidcsdk.service

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Message
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.pellatix.pipoidcsdk.R
import net.pellatix.pipoidcsdk.RedirectUri
import net.pellatix.pipoidcsdk.client.LoginResult
import net.pellatix.pipoidcsdk.client.OidcRestClient
import net.pellatix.pipoidcsdk.client.TokenResult
import net.pellatix.pipoidcsdk.isOnline

/**
 * Holds the settings shared by every login WebView it builds: redirects are matched against
 * baseUrl's host, and baseUrl also produces the redirect URI sent in the token exchange.
 */
class OidcWebViewBuilder(
    private val analyticsDelegate: AnalyticsDelegate?,
    internal val analyticsService: AnalyticsService?,
    internal val oidcRestClient: OidcRestClient,
    internal val baseUrl: String,
    private val clientId: String
) {
    /**
     * Returns a WebView that is already loading url; the state and codeVerifier captured here are
     * bound to this view's client, so each call pairs one view with one login request.
     */
    fun createWebView(
        activity: Activity,
        loginSuccessCallback: (LoginResult.Success) -> Unit,
        loginErrorCallback: (LoginResult.LoginFailure) -> Unit,
        url: URL,
        codeVerifier: String
    ): WebView {
        // If building the view with the activity throws, the application context is tried instead;
        // a second failure propagates to the caller.
        val webView = try {
            WebView(activity)
        } catch (ex: Exception) {
            Log.e("PIPOIDC_MODULE", "Error creating login webview, fallback to app context webview", ex)
            WebView(activity.applicationContext)
        }

        // JavaScript is needed for the login pages and the MobileAnalytics bridge; multiple-window
        // support routes window.open and target=_blank links to onCreateWindow below.
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.userAgentString

        // The expected state comes from the authorization URL itself, so ...?state=abc123 gives
        // "abc123"; with no state parameter it is null, and then only a redirect that also lacks
        // state passes the later check.
        webView.webViewClient =
            initLoginWebViewClient(activity, codeVerifier, Uri.parse(url.toString()).getQueryParameter(STATE), loginSuccessCallback, loginErrorCallback)
        webView.webChromeClient = initChromeWebViewClient(loginErrorCallback)

        // Page scripts can reach this object as window.MobileAnalytics; it receives the activity
        // and the optional analytics delegate.
        webView.addJavascriptInterface(
            JavaScriptAnalyticsInterface(activity, analyticsDelegate),
            "MobileAnalytics"
        )

        webView.loadUrl(
            url.toString(),
        )
        return webView
    }

    /**
     * Returns true when the navigation is consumed and must not load, false to let the WebView
     * load it; both redirect checks need baseUrl's host and the exact path /continue.
     */
    @Suppress("SameParameterValue")
    private fun handleLoginWebViewUrlLoading(
        activity: Activity,
        loginSuccessCallback: (LoginResult.Success) -> Unit,
        loginErrorCallback: (LoginResult.LoginFailure) -> Unit,
        uri: Uri,
        clientId: String,
        codeVerifier: String,
        state: String?
    ): Boolean {
        Log.d("PIPOIDC_MODULE", "Intercepted url: $uri")
        // An error redirect is only logged unless it is account_selection_required, which maps to
        // NoRegistrationAllowed; either way the checks below still run.
        if (uri.host == Uri.parse(baseUrl).host && uri.path == "/continue" &&
            uri?.getQueryParameter("error") != null) {
            val error = uri?.getQueryParameter("error")
            Log.d("PIPOIDC_MODULE", "Identified error: $error")

            if (error == "account_selection_required") {
                Log.d("PIPOIDC_MODULE", "Raising account_selection_required error")
                loginErrorCallback(LoginResult.LoginFailure.NoRegistrationAllowed())
            }
        }
        // Only a code that comes back with this login's own state is exchanged.
        if (uri.host == Uri.parse(baseUrl).host && uri.path == "/continue" &&
            uri?.getQueryParameter(CODE) != null && uri.getQueryParameter(STATE) == state
        ) {
            val code = uri?.getQueryParameter(CODE)

            // The exchange runs on the IO dispatcher, so the callbacks below are called from a
            // background thread; the method returns true at once without waiting for it.
            GlobalScope.launch(Dispatchers.IO) {
                val tokenResult = code?.let {
                    oidcRestClient.exchangeCodeForTokens(it, codeVerifier, RedirectUri(baseUrl).toString())
                }

                // The cookie string for the redirect URL is passed to analytics as the login type;
                // CookieManager gives null when no cookie is set.
                val loginType = CookieManager.getInstance().getCookie(uri.toString())

                analyticsService?.let {
                    val eventTrackingData = it.publishLoginTypeEvent(loginType, clientId)
                }

                // Success is wrapped in LoginResult.Success, and Failure passes its message on as
                // TokenExchangeFailedException.
                when (tokenResult) {
                    is TokenResult.Success -> {
                        loginSuccessCallback(LoginResult.Success(body = tokenResult))
                    }
                    is TokenResult.Failure -> {
                        loginErrorCallback(LoginResult.LoginFailure.TokenExchangeFailedException(tokenResult.message))
                    }
                    null -> {
                    }
                }
            }
            return@handleLoginWebViewUrlLoading true
        }

        val inboxLink = Uri.parse(INBOX_URL)
        return when (uri) {
            inboxLink -> {
                startInboxActivity(activity)
            }
            else -> false
        }
    }

    companion object {
        /**
         * INBOX_URL is the link that opens an email app; CODE and STATE are the query parameter
         * names read from redirects.
         */
        const val INBOX_URL = "mail://inbox"
        const val CODE = "code"
        const val STATE = "state"
    }

    private fun initChromeWebViewClient(
        loginErrorCallback: (LoginResult.LoginFailure) -> Unit
    ): WebChromeClient {
        return object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                try {
                    // hitTestResult.extra holds the tapped link, which is opened with ACTION_VIEW
                    // outside the app; a null link or no handling activity throws, and that is
                    // reported as ExternalUrlException.
                    val newUrl: String? = view?.hitTestResult?.extra
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
                    view?.context?.startActivity(browserIntent)
                } catch (ex: Exception) {
                    Log.e("PIPOIDC_MODULE", "error in opening external url out of the loginWebview: $ex")
                    loginErrorCallback(LoginResult.LoginFailure.ExternalUrlException(ex))
                }
                // Returning false tells the WebView that no window was created, so the pop-up is
                // not opened inside the login view.
                return false
            }
        }
    }

    private fun initLoginWebViewClient(
        activity: Activity,
        codeVerifier: String,
        state: String?,
        loginSuccessCallback: (LoginResult.Success) -> Unit,
        loginErrorCallback: (LoginResult.LoginFailure) -> Unit
    ): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request is not intercepted and loads normally.
                request?.let {
                    return handleLoginWebViewUrlLoading(
                        activity,
                        loginSuccessCallback,
                        loginErrorCallback,
                        it.url,
                        clientId,
                        codeVerifier,
                        state
                    )
                }
                return false
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Load errors reach the caller only when the device is offline; other failures are
                // left to the page.
                if (!view?.context.isOnline()) {
                    loginErrorCallback(LoginResult.LoginFailure.NoInternet())
                }
            }

            /**
             * Older platform WebViews call this String overload instead of the request-based one,
             * so it goes through the same handler.
             */
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return handleLoginWebViewUrlLoading(
                    activity,
                    loginSuccessCallback,
                    loginErrorCallback,
                    Uri.parse(url),
                    clientId,
                    codeVerifier,
                    state
                )
            }
        }
    }

    /**
     * Builds a chooser whose main target is the launch intent of the first app that handles
     * mailto:, with every other such app added as a labeled extra entry; returns false when none
     * are found or any step throws.
     */
    private fun showEmailClientChooser(activity: Activity): Boolean {
        return try {
            /* Get the list of installed apps that can handle mailto intents */
            val emailAppIntent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"))
            val packageManager = activity.packageManager
            val emailApps = packageManager.queryIntentActivities(emailAppIntent, 0)
            if (emailApps.size > 0) {
                val firstEmailApp = emailApps[0].activityInfo.packageName
                val toMail = Intent.createChooser(
                    packageManager.getLaunchIntentForPackage(firstEmailApp),
                    activity.getString(R.string.pip_oidc_email_chooser)
                )
                // The loop starts at index 1 because index 0 is already the chooser's target, so
                // three mail apps give one target and two extra entries.
                val otherApps: MutableList<LabeledIntent> = ArrayList()
                for (i in 1 until emailApps.size) {
                    val packageName = emailApps[i].activityInfo.packageName
                    val labeledIntent = LabeledIntent(
                        packageManager.getLaunchIntentForPackage(packageName),
                        packageName,
                        emailApps[i].loadLabel(packageManager),
                        emailApps[i].icon
                    )
                    otherApps.add(labeledIntent)
                }
                toMail.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    otherApps.toTypedArray<LabeledIntent>()
                )
                activity.startActivity(toMail)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
    /**
     * Opens the email app's main screen in a new task kept out of recents; if no app handles
     * CATEGORY_APP_EMAIL, it falls back to the chooser, and any other exception is not caught
     * here.
     */
    private fun startInboxActivity(activity: Activity): Boolean {
        return try {
            val emailAppIntent = Intent(Intent.ACTION_MAIN)
            emailAppIntent.addCategory(Intent.CATEGORY_APP_EMAIL)
            emailAppIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            activity.startActivity(emailAppIntent)
            true
        } catch (e: ActivityNotFoundException) {
            showEmailClientChooser(activity)
        }
    }
}
