/*
 * Applies AdUx settings to an AdContainer: update shows or hides the title and state labels and
 * sets a default minimum height, while updateAt sets the minimum height from a given height,
 * floored at the configured minimum.
 */
package ads.banner.react

import android.view.View.GONE
import android.view.View.VISIBLE
import app.ads.config.AdUx
import be.pellatix.advertising.banner.base.view.AdContainer
import kotlin.math.max

class AdUxViewBinder(
    private val dpPixelConverter: DimensionConverter = DimensionConverterImpl
) : AdViewBinder<AdContainer> {

    override fun update(view: AdContainer, adUx: AdUx) {
        view.titleTextView.visibility =
                if (adUx.showAdvertisementLabel) VISIBLE else GONE

        view.stateLabelTextView.visibility =
                if (adUx.showLoadingLabel) VISIBLE else GONE

        view.minHeight = dpPixelConverter.dpToPx(view.context, adUx.defaultContainerHeight)
    }

    override fun updateAt(view: AdContainer, adUx: AdUx, height: Int) {
        // The floor is taken in dp before conversion, so height 50 with minimum 90 converts 90.
        // The title's measuredHeight is added in pixels and is zero until the view has been
        // measured.
        view.minHeight = dpPixelConverter.dpToPx(view.context, max(height, adUx.minimumContainerHeight)) +
                view.titleTextView.measuredHeight
    }
}
