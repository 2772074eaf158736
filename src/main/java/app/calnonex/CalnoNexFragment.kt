/*
 * Shows a football center web page in a WebView and keeps links that leave it in the app. loadPage
 * builds the URL from a dynamic config value, an optional same-origin URL argument, an inserted
 * "/webview" segment and a darkmode query parameter, then clears all cookies and sets an authId
 * cookie before loading. onViewCreated installs the WebView settings and FootballWebViewClient
 * before the first load, and onBroadcastReceived loads the page again. The client swaps WebView
 * and loader visibility as pages start and finish. handleBack lets the host step back through
 * WebView history first.
 */
package app.calnonex

import app.analytics.AnalyticsHub
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.webkit.WebViewClientCompat
import com.pritefen.MainActivity
import com.pritefen.databinding.CalnoNexFragmentLayoutBinding
import com.mecom.tctubantia.nl.R
import com.pellatix.temptationsdk.data.model.ContentType
import app.dynamicconfig.DynamicConfigUtils
import app.localnews.BroadcastReceiverFragment
import app.navigation.NewsNavigator
import app.settings.PrivacyWallManager
import app.theming.DarkMode
import app.ui.binding.viewBinding

class CalnoNexFragment : BroadcastReceiverFragment(R.layout.football_center_fragment_layout) {
    private val binding: CalnoNexFragmentLayoutBinding by viewBinding(CalnoNexFragmentLayoutBinding::bind)
    /**
     * Path segment that insertWebviewPath searches for; it is lazy because getString needs the
     * fragment to be attached to a context.
     */
    private val calnoNexKey by lazy { getString(R.string.key_football_center) }

    override fun onBroadcastReceived() {
        super.onBroadcastReceived()
        loadPage()

        binding.calnoNexContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primaryColor))
    }

    private fun clearCookies() {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * Returns true when the WebView went back one history entry, and false when it has no history,
     * so the caller handles back itself.
     */
    fun handleBack(): Boolean {
        with(binding.calnoNexWebView) {
            if (!canGoBack())
                return false

            goBack()
            return true
        }
    }

    // Inserts "/webview" right after the football center path segment, unless it is already present.
    private fun insertWebviewPath(url: String?, defaultUrl: String): String {
        var finalUrl = url ?: return defaultUrl
        val keyIndex = finalUrl.indexOf("/$calnoNexKey")

        // Any "/webview" anywhere in the URL skips the insert, and a missing key leaves the URL
        // unchanged.
        if (keyIndex >= 0 && !finalUrl.contains("/webview")) {
            finalUrl = StringBuilder(finalUrl)
                .insert(keyIndex + "/$calnoNexKey".length, "/webview")
                .toString()
        }

        return finalUrl
    }

    private fun appendDarkMode(url: String, enabled: Boolean): String {
        var finalUrl = url
        if (finalUrl.endsWith("/")) {
            finalUrl = finalUrl.substring(0, finalUrl.length - 1)
        }

        finalUrl = try {
            val value = if (enabled) "on" else "off"
            Uri.parse(finalUrl).buildUpon().appendQueryParameter("darkmode", value)
                .build().toString()
        } catch (e: Exception) {
            // If building the URI throws, the slash-trimmed URL is returned without the darkmode
            // parameter.
            finalUrl
        }
        return finalUrl
    }

    private fun trackScreenInfo() {
        with(AnalyticsHub) {
            logEvent("screen_info",
                bundleOf("page_type" to "section",
                    "page_screen_name" to "calnonex",
                    "page_navpath" to "|Calnonex|",
                    "page_world_identifier" to "Nieuws",
                    "page_category" to "sport"))
        }
    }

    private fun visibilityFor(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    // Only URLs on the same scheme and host as the football center base URL are loaded.
    private fun hasSameOrigin(url: String, reference: String): Boolean {
        val candidate = try { Uri.parse(url) } catch (e: Exception) { return false }
        val base = Uri.parse(reference)
        // A URL without a host, such as a relative path, is rejected. Scheme and host are compared
        // case-insensitively, and port and path are ignored.
        val host = candidate.host ?: return false
        return candidate.scheme.equals(base.scheme, ignoreCase = true) &&
            host.equals(base.host, ignoreCase = true)
    }

    private fun loadPage() {
        var url = DynamicConfigUtils.getString(
            arrayOf("nieuws_voetbalcenter_url"),
            "https://www.newspaper.example/voetbalcenter/webview/klassement/eredivisie/"
        )

        // A URL argument that fails the origin check becomes null, so insertWebviewPath returns
        // the config URL unchanged.
        arguments?.let {
            val baseUrl = url
            val configuredUrl = it.getString("FOOTBALL_CENTER_URL")
                ?.takeIf { candidate -> hasSameOrigin(candidate, baseUrl) }
            url = insertWebviewPath(configuredUrl, url)
        }

        val darkMode = DarkMode.isDarkModeEnabled(requireContext())
        url = appendDarkMode(url, darkMode)

        clearCookies()
        // Cookies are cleared first, so the authId cookie for the final URL is the only one set
        // here.
        CookieManager.getInstance().setCookie(url, "authId=${PrivacyWallManager.authId}")
        binding.calnoNexWebView.loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with (binding.calnoNexWebView) {
                    webChromeClient = WebChromeClient()
                    with(this.settings) {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                    }

                    webViewClient = FootballWebViewClient(
                            activity = requireActivity(),
                            onPageLoading = { isLoading ->
                                if (this@CalnoNexFragment.view != null) {
                                    // Here this is the WebView from the with block: it stays
                                    // hidden while loading and the loader is shown instead.
                                    this.visibility = visibilityFor(!isLoading)
                                    binding.loader.visibility = visibilityFor(isLoading)
                                }
                            }
                    )

                    // The client is installed before the first load, so onPageStarted from that
                    // load already drives the loader.
                    trackScreenInfo()
                    loadPage()

                    var mainActivity = activity
                    if (mainActivity is MainActivity) {
                        mainActivity.openContent(ContentType.SECTION, "voetbalcenter")
                    }
                }
    }

    class FootballWebViewClient(
            private val activity: FragmentActivity,
            private val onPageLoading: (isLoading: Boolean) -> Unit
    ) : WebViewClientCompat() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url

            // URLs containing "webview" anywhere load in the WebView. Others are cancelled with
            // true and opened in MainActivity, and a null URL is cancelled without opening
            // anything.
            return if (uri?.toString()?.contains("webview") == true) {
                false
            } else {
                uri?.let { openInApp(it) }
                true
            }
        }

        private fun openInApp(uri: Uri) {
            NewsNavigator.prepareNavigation(activity)
            val intent = Intent(activity, MainActivity::class.java)
            // The link travels to MainActivity as the intent's data URI.
            intent.data = uri
            ContextCompat.startActivity(activity, intent, Bundle.EMPTY)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            onPageLoading(true)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onPageLoading(false)
        }
    }

    companion object CalnoNexFragmentFactory {
        fun newInstance(url: String?): CalnoNexFragment {
            var calnoNexFragment = CalnoNexFragment()
            // With a null url no arguments are set, so loadPage uses only the config URL.
            if (url != null) {
                calnoNexFragment.arguments = bundleOf("FOOTBALL_CENTER_URL" to url)
            }
            return calnoNexFragment
        }
    }
}
