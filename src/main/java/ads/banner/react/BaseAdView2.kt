/*
 * A React-hosted FrameLayout that holds one ad view at a time. requestAd asks the ViewProvider for
 * a new ad view and swaps it in as the only child. The Activity and LifecycleOwner are read from
 * the ReactContext on each access. Every layout request also posts a re-measure through the
 * ViewMeasurer.
 */
package ads.banner.react

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.facebook.react.bridge.ReactContext
import ui.measure.ViewMeasurer

abstract class BaseAdView2<T : AdConfig, V : View>(
    reactContext: ReactContext,
    private val reactNativeLayoutHacker: ViewMeasurer,
    public val adManager: ViewProvider<T, V>
) : FrameLayout(reactContext) {
    /**
     * The !! throws when there is no current activity, so requestAd checks hasCurrentActivity
     * before this getter is reached.
     */
    private val activityContext: Activity get() = reactContext.currentActivity!!
    /**
     * The cast throws ClassCastException when the current activity does not implement
     * LifecycleOwner.
     */
    private val lifeCycleOwner: LifecycleOwner get() = activityContext as LifecycleOwner
    /**
     * The context handed to the FrameLayout constructor is the ReactContext, so this cast holds
     * for views built through the constructor.
     */
    private val reactContext: ReactContext get() = context as ReactContext

    /**
     * Reloads the current ad with the given config
     */
    fun requestAd(adConfig: T, listener: AdPresenter) {
        Logger.debug("Requesting NEW banner with properties: $adConfig")

        // Without this check, creating the ad below would hit the !! on currentActivity and crash.
        if (!reactContext.hasCurrentActivity()) {
            Logger.warn("The <Ad> component you are trying to update is not attached to an Activity. Something is seriously wrong in your setup." +
                    "If you see this log contact AD.TEAM() squad with as much information to reproduce.")
            return
        }

        // The new view is created before the old one is removed, so if create throws, the previous
        // ad stays on screen.
        val adView = adManager.create(activityContext, lifeCycleOwner, adConfig, listener)
        removeAllViews()
        // The new ad fills the container and is centred within it.
        addView(adView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        Logger.debug("View was added to the ViewGroup")
    }

    /**
     * Removes this view from its parent view, if it has one.
     */
    fun detachFromParent() {
        val parent = parent as? ViewGroup
        if (parent != null) {
            parent.removeView(this)
            Logger.debug("${this::class.java.simpleName} was manually detached from its parent")
        }
        else {
            Logger.debug("View does not have a parent")
        }
    }

    override fun requestLayout() {
        super.requestLayout()

        // Measures this view again once the layout request has been handled
        post { reactNativeLayoutHacker.measureView(this) }
    }
}
