/*
 * Shows or hides an ad view based on its reported size, and tells the presenter which case
 * applied.
 */
package ads.banner.react

import android.view.View

class VisibilityController(private val useGone: Boolean) {
    fun updateVisibility(adView: View, listener: AdPresenter?, width: Int, height: Int) {
        // A 1x1 size is treated as a brand-safety block: the view is hidden and an error is
        // signalled.
        if (width == 1 && height == 1) {
            adView.visibility = if (useGone) View.GONE else View.INVISIBLE

            listener?.onSignal(AdSignal.AdError.BrandSafetyError)
        } else {
            adView.visibility = View.VISIBLE

            // Any other size makes the view visible and reports the new width and height.
            listener?.onSignal(AdSignal.AdEvent.SizeChangedEvent(width, height))
        }
    }

    fun hide(adView: View) {
        // When useGone is false, hide leaves the view as it is.
        if (useGone) {
            adView.visibility = View.GONE
        }
    }
}
