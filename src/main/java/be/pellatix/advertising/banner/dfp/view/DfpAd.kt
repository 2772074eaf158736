/*
 * Hosts an AdManagerAdView inside a RelativeLayout and drives its pause, resume and destroy calls
 * from two sources: window attach and detach of this layout, and the events of the given
 * Lifecycle, which it observes from construction until onDestroy. The ad view is held only through
 * a WeakReference, and the same reference goes to the listener factory. Once onDestroy clears it,
 * every later callback here finds no ad view and does nothing.
 */
package be.pellatix.advertising.banner.dfp.view

import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.ads.admanager.AdManagerAdView

import java.lang.ref.WeakReference

import ads.banner.react.AdPresenter
import ads.banner.react.Logger

import app.ads2.AdEventListener
import ads.banner.react.VisibilityController as AdLayoutHandler
import app.ads2.DfpAdListener

/**
 * DfpAd handles the lifecycle of the AdView.
 */
class DfpAd constructor(
    adManagerAdView: AdManagerAdView,
    private val lifecycle: Lifecycle,
    listener: AdPresenter,
    dfpAdLoadedHandler: AdLayoutHandler,
    dfpAdListenerFactory: DfpAdListener.Factory = DfpAdListener.Factory,
    adListenerFactory: AdEventListener.Factory = AdEventListener.Factory,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : DefaultLifecycleObserver,
    RelativeLayout(adManagerAdView.context, attrs, defStyle) {

    private val adViewRef = WeakReference(adManagerAdView)

    init {
        adManagerAdView.contentDescription = "Ad View"
        contentDescription = "DfpAd"
        // The child fills the width and starts at zero height.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            0
        )
        gravity = Gravity.CENTER_VERTICAL
        adManagerAdView.layoutParams = params
        addView(adManagerAdView)
        lifecycle.addObserver(this)
        // The listener gets the same WeakReference object, not the view, so the clear in onDestroy
        // applies to it too.
        adManagerAdView.adListener = dfpAdListenerFactory.create(adViewRef, dfpAdLoadedHandler, listener, adListenerFactory)
    }

    private val adView: AdManagerAdView?
        get() = adViewRef.get()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.debug("DFP Ad attached")
        adView?.resume()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger.debug("DFP Ad Destroyed")
        // The listener is nulled before destroy so callbacks from the destroyed ad no longer reach
        // it; the observer is removed last, after the view leaves the layout.
        adView?.run {
            adListener = null
            destroy()
        }
        adViewRef.clear()
        removeAllViews()
        lifecycle.removeObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.debug("DFP Ad detached")
        // Pause runs on detach as well as on lifecycle pause, so an ad that is off the window is
        // paused even while the screen stays resumed.
        adView?.pause()
    }

    override fun onPause(owner: LifecycleOwner) {
        Logger.debug("DFP Ad paused")
        adView?.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        Logger.debug("DFP Ad resumed")
        adView?.resume()
    }
}
