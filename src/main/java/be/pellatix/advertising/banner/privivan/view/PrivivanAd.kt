/*
 * Wraps an ad SDK banner view in a frame layout and ties its life to an Android lifecycle. On
 * construction it adds the banner as its first child, starts observing the lifecycle and gives the
 * banner a listener built from the presenter, the size handler and this object. That listener can
 * call back into handleNativeAd, which stacks a native ad view built from the templates and config
 * on top of the banner. Pause and resume are forwarded to the banner, and destroy tears the banner
 * down and stops observing.
 */
package be.pellatix.advertising.banner.privivan.view

import ads.banner.react.AdPresenter
import ads.banner.react.Logger
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import be.pellatix.advertising.banner.privivan.model.NativeTemplate
import com.appnexus.opensdk.BannerAdView
import com.appnexus.opensdk.NativeAdSDK
import app.ads.config.NativeAdConfig
import java.lang.ref.WeakReference
import app.ads.NativeAdResponseModel
import app.imageloader.PrivivanNativeAdView
import privivan.CreativeSizeHandler
import privivan.NativeAdHandler
import privivan.PrivivanAdListener

class PrivivanAd(
	bannerAdView: BannerAdView,

	private val lifecycle: Lifecycle,
	private val listener: AdPresenter,
	private val privivanAdLoadedHandler: CreativeSizeHandler,
	private val nativeTemplates: List<NativeTemplate>,
	private val nativeAdConfig: NativeAdConfig,
	private val privivanNativeAdFactory: PrivivanNativeAdView.Factory = PrivivanNativeAdView,
	privivanAdListenerFactory: PrivivanAdListener.Companion = PrivivanAdListener,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : FrameLayout(bannerAdView.context, attrs, defStyleAttr), DefaultLifecycleObserver, NativeAdHandler {
	/**
	 * Held weakly, so every use goes through the adView getter and a safe call, and does nothing
	 * once the banner has been collected.
	 */
	private val adViewRef: WeakReference<BannerAdView> = WeakReference(bannerAdView)
	private val adView: BannerAdView?
		get() = adViewRef.get()
	private val mContext = bannerAdView.context

	init {
		bannerAdView.contentDescription = "Ad View"
		contentDescription = "PrivivanAd"

		addView(bannerAdView)

		lifecycle.addObserver(this)

		// Passing this as the NativeAdHandler is how the listener reaches handleNativeAd when a
		// native response arrives.
		bannerAdView.setAdListener(privivanAdListenerFactory.create(listener, privivanAdLoadedHandler, this))
	}

	override fun handleNativeAd(nativeAdResponseModel: NativeAdResponseModel) {
		// Added after the banner, so FrameLayout draws the native view above it.
		addView(
			privivanNativeAdFactory.create(
				context = mContext,
				responseModel = nativeAdResponseModel,
				adConfig = nativeAdConfig,
				adLoadedHandler = privivanAdLoadedHandler,
				eventListener = listener,
				templates = nativeTemplates,
			)
		)
	}

	override fun onDestroy(owner: LifecycleOwner) {
		super.onDestroy(owner)
		Logger.debug("Privivan Ad Destroyed")
		// Tracking is unregistered before the banner is destroyed and its listener cleared.
		NativeAdSDK.unRegisterTracking(adView)
		adView?.run {
			destroy()
			setAdListener(null)
		}
		// Removing the observer stops the lifecycle from keeping a reference to this view after
		// destruction.
		lifecycle.removeObserver(this)
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		// Each layout pass sets the banner back to visible.
		adView?.visibility = View.VISIBLE
	}

	override fun onPause(owner: LifecycleOwner) {
		Logger.debug("Privivan Ad paused")
		adView?.activityOnPause()
	}

	override fun onResume(owner: LifecycleOwner) {
		Logger.debug("Privivan Ad resumed")
		adView?.activityOnResume()
	}
}
