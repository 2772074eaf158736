package be.pellatix.advertising.banner.omsdk

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LifecycleOwner
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.ViewProvider
import app.measurement.OpenMeasurementAdConfig

/**
 * Shows the creative of an open-measurement ad in a web view and reports when it has loaded or failed.
 */
class OpenMeasurementAdvertisingManager : ViewProvider<OpenMeasurementAdConfig, WebView>() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun create(context: Context, lifecycleOwner: LifecycleOwner, config: OpenMeasurementAdConfig, presenter: AdPresenter): WebView {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            private var settled = false

            override fun onPageFinished(view: WebView, url: String) {
                if (settled) return
                settled = true
                presenter.onSignal(AdSignal.AdEvent.AdReceivedEvent())
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    settled = true
                    presenter.onSignal(AdSignal.AdError.GenericError(error.description.toString()))
                }
            }
        }
        webView.loadUrl(config.creativeUrl)
        return webView
    }

    companion object Factory {
        fun create() = OpenMeasurementAdvertisingManager()
    }
}
