/*
 * Creates a MelsadexAd for a config, building a fresh InReadAdView set to the provider's pid and
 * tying the ad to the given lifecycle. If construction runs out of memory, the presenter receives
 * a LowMemoryError and null is returned instead of the error propagating.
 */
package app.melsadex

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.ViewProvider
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.norbevio.MelsadexAdConfig
import be.pellatix.advertising.banner.melsadex.MelsadexAd

class MelsadexAdProvider(
    private val pid: Int,
    private val inReadAdViewFactory: InReadAdViewFactory = InReadAdViewFactory
) : ViewProvider<MelsadexAdConfig, MelsadexAd?>() {
    companion object Factory {
        fun create(pid: Int) = MelsadexAdProvider(pid)
    }

    override fun create(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        config: MelsadexAdConfig,
        listener: AdPresenter
    ): MelsadexAd? {
        // Only OutOfMemoryError is caught; any other throwable raised while building the ad
        // reaches the caller.
        return try {
            MelsadexAd(
                config.toAdSettings(),
                inReadAdViewFactory.createView(context).apply { setPid(pid) },
                lifecycleOwner.lifecycle,
                listener
            )
        } catch (e: OutOfMemoryError) {
            listener.onSignal(AdSignal.AdError.LowMemoryError)
            null
        }
    }

}
