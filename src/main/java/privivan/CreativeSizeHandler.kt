/*
 * Sets an ad view's visibility from the reported creative size and signals the presenter, if there
 * is one, with either an error or a size change.
 */
package privivan

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal.AdError
import ads.banner.react.AdSignal.AdEvent
import android.view.View

class CreativeSizeHandler(private val goneWhenHidden: Boolean) {
    fun handleCreativeSize(adView: View, listener: AdPresenter?, width: Int, height: Int) {
        // A 1x1 creative is treated as blocked. The view is hidden and a brand-safety error is
        // signalled.
        if (width == 1 && height == 1) {
            // GONE releases the view's layout space, while INVISIBLE keeps it.
            adView.visibility = when (goneWhenHidden) {
                true -> View.GONE
                false -> View.INVISIBLE
            }
            listener?.onSignal(AdError.BrandSafetyError)
        } else {
            adView.visibility = View.VISIBLE
            listener?.onSignal(AdEvent.SizeChangedEvent(width, height))
        }
    }
}
