/*
 * Places resolved temptation views either in the main layout's toaster container or in a popup
 * dialog, each behind its own remote-config flag. Touches forwarded by dispatchTouchEvent reach a
 * swipe detector that hides the toaster once a non-vertical gesture ends, and showing a toast
 * re-arms it.
 */
package app.temptation

import android.content.res.Resources
import android.view.MotionEvent
import androidx.fragment.app.FragmentManager
import app.remoteconfig.RemoteConfigUtils
import ui.binding.MainActivityBinding

class TemptationViewController(
    val binding: MainActivityBinding,
    private val supportFragmentManager: FragmentManager,
    val resources: Resources,
) {

    /**
     * Lazy, so each flag is read once per controller and later config changes don't reach it.
     */
    private val toasterEnabled: Boolean by lazy {
        RemoteConfigUtils.getBoolean("FEATURE_SEDUCTION_TOASTER", "enabled")
    }

    private val popupEnabled: Boolean by lazy {
        RemoteConfigUtils.getBoolean("FEATURE_SEDUCTION_POPUP", "enabled")
    }

    val swipeDetector: SwipeGestureDetector by lazy {
        SwipeGestureDetector(resources, notVerticalSwipeGesture = {
            binding.toasterContainer.hide()
        })
    }

    fun dispatchTouchEvent(event: MotionEvent) {
        swipeDetector.onTouchEvent(event)
    }

    fun isPopupEnabled(): Boolean {
        return popupEnabled
    }

    fun isToasterEnabled(): Boolean {
        return toasterEnabled
    }

    fun handleResult(temptationViewResult: TemptationViewResult) {
        // Other position names, and positions whose flag is off, are dropped with no effect.
        when (temptationViewResult.position) {
            "TOAST" -> {
                if (isToasterEnabled()) {
                    binding.toasterContainer.show(temptationViewResult.view)
                    // Arming after show means the toast's own dismissal gesture is what the
                    // detector waits for.
                    swipeDetector.arm()
                }
            }
            "POPUP" -> {
                if (isPopupEnabled()) {
                    TemptationPopupFragment(temptationViewResult.view).show(supportFragmentManager, "temptation_popup_home")
                }
            }
        }
    }
}
