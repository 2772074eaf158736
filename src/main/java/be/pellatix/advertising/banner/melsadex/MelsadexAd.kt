/*
 * Wraps an in-read ad view in a frame layout tied to a lifecycle. Construction sets a listener
 * built by the factory, applies the settings, adds the view as a child and observes the lifecycle.
 * On destroy it detaches the listener, clears the weak reference, removes children and stops
 * observing.
 */
package be.pellatix.advertising.banner.melsadex

import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import ads.banner.react.AdPresenter
import ads.banner.react.Logger
import java.lang.ref.WeakReference
import app.melsadex.MelsadexAdListener
import tv.melsadex.sdk.android.AdSettings
import tv.melsadex.sdk.android.InReadAdView

class MelsadexAd(
    adSettings: AdSettings,
    inReadAdView: InReadAdView,
    val lifecycle: Lifecycle,
    val adResponseListener: AdPresenter,
    val defaultMelsadexListenerFactory: MelsadexAdListener.Factory = MelsadexAdListener.Factory,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(inReadAdView.context, attrs, defStyleAttr), DefaultLifecycleObserver {

    // Held weakly so the ad view can be released independently of this container
    val adViewReference = WeakReference(inReadAdView)
    /**
     * Returns null once onDestroy clears the reference or the view is collected, so every use must
     * handle its absence.
     */
    private val adView: InReadAdView?
        get() = adViewReference.get()

    init {
        inReadAdView.contentDescription = "InReadAdView"
        contentDescription = "MelsadexAd"
        inReadAdView.setListener(defaultMelsadexListenerFactory.create(adResponseListener, inReadAdView))

        inReadAdView.s(adSettings)
        addView(inReadAdView)
        lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger.debug("Melsadex Ad Destroyed")
        adView?.let {
            it.setListener(null)
            it.e()
        }
        adViewReference.clear()
        removeAllViews()
        // After this, later lifecycle events no longer reach this instance.
        lifecycle.removeObserver(this)
    }
}
