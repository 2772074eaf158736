/*
 * Shows a web page in a WebView with its own toolbar, taking the URL and section name from
 * newInstance arguments. onViewCreated installs the toolbar as the activity's action bar. It then
 * sets an install-id cookie for two fixed sites, enables JavaScript and DOM storage, applies dark
 * mode and loads the URL. Mail and WhatsApp links go to outside handlers instead of loading in the
 * view. The home button steps back through WebView history, or navigates home when there is none.
 * Dark-mode broadcasts repaint the web view, the toolbar and the back arrow.
 */
package app.localnews

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.extension.applyWebViewDarkMode
import app.extension.getOrCreateInstallId
import app.extension.openMail
import app.extension.openWhatsApp
import app.navigation.NewsNavigator
import app.ui.binding.viewBinding
import com.mecom.tctubantia.nl.R

class LocalNewsFragment : BroadcastReceiverFragment(R.layout.local_news_layout) {

    private val binding by viewBinding(LocalNewsViewBinder)

    companion object Factory {

        // The same keys are read back in onViewCreated. A missing URL leaves the WebView unloaded,
        // and a missing name leaves the title as laid out.
        fun newInstance(url: String, sectionName: String) =
            LocalNewsFragment().apply {
                arguments = bundleOf(
                    "key_local_news_url" to url,
                    "key_local_news_name" to sectionName
                )
            }
    }

    /**
     * Runs on each dark-mode broadcast while resumed, re-resolving colours that were read from
     * resources earlier.
     */
    override fun onBroadcastReceived() {
        super.onBroadcastReceived()
        binding.apply {
            requireContext().applyWebViewDarkMode(genericWebView)
            genericWebViewToolbar.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.primaryBackgroundColor)
            )
        }
        updateBackIcon()
    }

    /**
     * Tints the back arrow with primaryTextColor. API Q and later use BlendModeColorFilter; older
     * versions use the deprecated PorterDuff call.
     */
    private fun updateBackIcon() {
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_black_24dp)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable?.colorFilter = BlendModeColorFilter(
                ContextCompat.getColor(requireContext(), R.color.primaryTextColor),
                BlendMode.SRC_ATOP
            )
        } else {
            @Suppress("DEPRECATION")
            drawable?.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.primaryTextColor),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        // The host must be an AppCompatActivity, or this cast throws.
        val actionbar = (activity as AppCompatActivity).supportActionBar
        actionbar?.setHomeAsUpIndicator(drawable)
    }

    /**
     * Home first steps back in WebView history. For example, after two in-page link loads, two
     * taps go back before navigateHome runs. The event is still passed to super, whose result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (binding.genericWebView.canGoBack()) {
                binding.genericWebView.goBack()
            } else {
                NewsNavigator.navigateHome(requireActivity())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call the fragment would not receive the home item in onOptionsItemSelected.
        setHasOptionsMenu(true)
        (activity as AppCompatActivity?)!!.apply {
            setSupportActionBar(binding.genericWebViewToolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        val url = arguments?.getString("key_local_news_url")
        val name = arguments?.getString("key_local_news_name")
        name?.let {
            binding.localNewsToolbarTitle.text = it
        }
        if (url != null) {
            binding.genericWebView.apply {
                webChromeClient = WebChromeClient()
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        request: WebResourceRequest?
                    ): Boolean {
                        // Links are matched by substring anywhere in the URL. Returning true keeps
                        // the WebView from loading the link; other links take the default path.
                        request?.url?.let { uri ->
                            when {
                                uri.toString().contains("mailto:") -> {
                                    uri.openMail(this@LocalNewsFragment.context)
                                    return true
                                }
                                uri.toString().contains("https://api.whatsapp.com/send") -> {
                                    uri.openWhatsApp(this@LocalNewsFragment.context)
                                    return true
                                }
                                else -> return super.shouldOverrideUrlLoading(view, request)
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                }
                // The same install id goes into an authId cookie for both hosts before the first
                // load.
                val id = requireContext().getOrCreateInstallId()

                CookieManager.getInstance()
                    .setCookie("https://local-guide.example", "authId=$id")
                CookieManager.getInstance()
                    .setCookie("https://www.regional-paper.example", "authId=$id")

                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true

                // Third-party cookies are allowed only for this WebView instance.
                CookieManager.getInstance().apply {
                    setAcceptCookie(true)
                    setAcceptThirdPartyCookies(binding.genericWebView, true)
                }

                // Dark mode is applied here at setup as well as on each broadcast.
                requireContext().applyWebViewDarkMode(binding.genericWebView)
                loadUrl(url)
            }
        }
    }
}
