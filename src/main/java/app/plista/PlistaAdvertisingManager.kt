/*
 * Builds Plista ad views for the host's ViewProvider contract and starts loading their ads. Each
 * create call builds the view with an AdClickHandler and an impression tracker tied to the
 * caller's lifecycle owner. It then fetches ads on the IO dispatcher and passes the signal and any
 * result to the listener and view on the main dispatcher. The view is returned at once, before any
 * ads have arrived, so it starts out unbound.
 */
package app.plista

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import ads.banner.react.AdPresenter
import ads.banner.react.ImageLoader
import ads.banner.react.Logger
import ads.banner.react.ViewProvider
import app.plista.view.ImpressionTracker
import app.plista.view.PlistaAdView
import be.pellatix.advertising.banner.plista.model.PlistaAdConfig
import coroutine.CoroutineDispatchers
import coroutine.LifecycleScopes
import kotlinx.coroutines.launch

class PlistaAdvertisingManager(
    private val publicKey: String,
    private val testMode: Boolean,
    private val imageLoader: ImageLoader,
    private val plistaAdFactory: PlistaAdView.Companion = PlistaAdView.Companion,
    private val plistaConnectionManager: PlistaConnectionManager = PlistaConnectionManager(),
    private val scopeProvider: LifecycleScopes = LifecycleScopes,
    private val dispatchers: CoroutineDispatchers = CoroutineDispatchers,
) : ViewProvider<PlistaAdConfig, PlistaAdView>() {

    companion object Factory {
        fun create(
            publicKey: String,
            testMode: Boolean,
            imageLoader: ImageLoader,
        ): PlistaAdvertisingManager {
            return PlistaAdvertisingManager(publicKey, testMode, imageLoader)
        }
    }

    override fun create(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        config: PlistaAdConfig,
        listener: AdPresenter,
    ): PlistaAdView {
        Logger.debug("Plista created")

        // Each tracking URL is sent on the IO dispatcher in the scope that scopeProvider gives for
        // the owner; response and IO failures are logged inside sendTrackingRequest rather than
        // thrown here.
        val impressionTracker = object : ImpressionTracker {
            override fun trackAdEvent(trackingUrl: String) {
                scopeProvider.lifecycleScope(lifecycleOwner).launch(dispatchers.ioDispatcher) {
                    plistaConnectionManager.sendTrackingRequest(trackingUrl)
                }
            }
        }

        val view = plistaAdFactory.create(context, imageLoader, config.template, listener, AdClickHandler(listener), impressionTracker)

        scopeProvider.lifecycleScope(lifecycleOwner).launch(dispatchers.ioDispatcher) {
            val (result, signal) = plistaConnectionManager.fetchAds(publicKey, testMode, config, context)
            // The listener always gets the signal before binding, even when the fetch failed; in
            // that case result is null and the view is left unbound.
            launch(dispatchers.mainDispatcher) {
                listener.onSignal(signal)
                if (result != null) {
                    view.bindResult(result)
                }
            }
        }

        return view
    }

}
