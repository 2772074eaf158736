/*
 * Reads a JSON config embedded in an ad's web content and, when it describes an interscroller,
 * starts an Interscroller on that web view. On the first attach, the ad view gets a layout-change
 * listener. Each time that listener fires with a WebView, it stores the web view, enables
 * JavaScript and runs a script that reads the trimmed text of the config element. handleConfig
 * strips the quotes and escapes from the result and passes it to parseConfig, and decoding
 * failures are only logged. onDestroy removes the listeners and clears both weak references, which
 * Interscroller shares.
 */
package be.pellatix.advertising.banner.features.advancedads

import android.view.View
import android.webkit.WebView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import be.pellatix.advertising.banner.model.JavascriptAdvancedAds

import java.lang.ref.WeakReference
import java.util.NoSuchElementException

import kotlinx.serialization.SerializationException

import ads.banner.react.Logger
import ads.banner.react.WebViewLayoutListener

import app.config.AdSlotConfig.InterscrollerConfig
import app.display.ClickHandler as TechEnabler

import serialization.AdvancedAdSerializer

internal class AdvancedAd constructor(
    ad: View,
    private val lifecycle: Lifecycle,
    private val techEnabler: TechEnabler,
    private val interscrollerFactory: Interscroller.Factory = Interscroller.Factory,
    webViewAttachToWindowListenerFactory: WebViewLayoutListener.Companion = WebViewLayoutListener,
    private val advancedAdSerializer: AdvancedAdSerializer = AdvancedAdSerializer()
) : View.OnAttachStateChangeListener, DefaultLifecycleObserver {

    private val adViewRef = WeakReference(ad)
    private var webViewRef: WeakReference<WebView>? = null

    /**
     * evaluateJavascript returns the value JSON-encoded, so a string arrives quoted with its inner
     * quotes escaped: "{\"k\":1}" with its outer quotes becomes {"k":1}. Results of six characters
     * or fewer are skipped.
     */
    private fun handleConfig(s: String?) {
        if (s != null) {
            if (s.length > 6) {
                val configString = s.run {
                    if (startsWith("\"")) substring(1, length - 1) else this
                }.replace("\\\"","\"")
                parseConfig(configString)
            }
        }
    }

    private val layoutChangeListener = webViewAttachToWindowListenerFactory.create {
        webViewRef = WeakReference(it)
        it.isVerticalScrollBarEnabled = false
        it.settings.javaScriptEnabled = true
        // The lookup falls back to an empty object and its text to an empty string, so a page
        // without the element yields an empty result rather than a script error.
        webView?.evaluateJavascript("javascript:((document.getElementById('target_advanced_creative_config') || {}).innerText || '').trim()") {
            handleConfig(it)
        }
    }

    init {
        adView?.run { addOnAttachStateChangeListener(this@AdvancedAd) }
        lifecycle.addObserver(this)
    }

    private val adView: View?
        get() = adViewRef.get()

    private val webView: WebView?
        get() = webViewRef?.get()

    private fun parseConfig(s: String?) {
        s?.run {
            try {
                // The decoded value is one of the JavascriptAdvancedAds types; only the
                // interscroller case acts here.
                val config = advancedAdSerializer.decode(JavascriptAdvancedAds.serializer(), this)
                when (config) {
                    is JavascriptAdvancedAds.InterscrollerAdConfig -> {
                        val interscrollerConfig = InterscrollerConfig(pxOffset = config.pxOffset)
                        // The Interscroller is not stored here. It stays reachable through the
                        // lifecycle observer and view listeners it registers itself, and it holds
                        // the same WeakReference objects this class clears on destroy.
                        webViewRef?.run {
                            interscrollerFactory.create(
                                interscrollerConfig,
                                adViewRef,
                                this,
                                lifecycle
                            )
                        }
                    }
                }
                // Runs after every successful decode, whatever config type it produced; a thrown
                // exception skips it.
                techEnabler.onClick()
            } catch (ex: SerializationException) {
                Logger.warn("An advanced ad config is not as expected!\njson:$s\nerror:${ex.message}")
            } catch (ex: NoSuchElementException) {
                Logger.warn("An advanced ad config has an incorrect type!\njson:$s\nerror:${ex.message}")
            } catch (ex: Exception) {
                Logger.warn("An advanced ad config parsing failed!\njson:$s\nerror:${ex.message}")
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        adView?.removeOnAttachStateChangeListener(this)
        adView?.removeOnLayoutChangeListener(layoutChangeListener)
        adViewRef.clear()
        webViewRef?.clear()
        lifecycle.removeObserver(this)
    }

    override fun onViewAttachedToWindow(view: View?) {
        adView?.addOnLayoutChangeListener(layoutChangeListener)
        // The attach listener is removed after the first attach, so the layout listener is added
        // only that once.
        adView?.removeOnAttachStateChangeListener(this)
    }

    override fun onViewDetachedFromWindow(view: View?) {
        adView?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    companion object Factory {
        fun create(ad: View, lifecycle: Lifecycle, techEnabler: TechEnabler) = AdvancedAd(
            ad = ad,
            lifecycle = lifecycle,
            techEnabler = techEnabler
        )
    }
}
