/*
 * Turns an ad's reported width and height into the size its container needs, by adding the
 * container's padding, plus the visible title's measured height for the height. The pixel extras
 * are converted through the injected DimensionConverter, and the height never drops below the
 * container's converted minimum height.
 */
package app.ads.sizing

import android.view.View
import android.view.ViewGroup
import ads.banner.react.DimensionConverter
import be.pellatix.advertising.banner.base.view.AdContainer
import kotlin.math.max

class AdContainerSizeCalculator(
    val dpPixelConverter: DimensionConverter
) {
    fun measure(
        width: Int,
        height: Int,
        adContainer: AdContainer,
    ): AdSize2 {

        return computeSize(adContainer, width, height, this)
    }

    private fun computeSize(
        adContainer: AdContainer,
        width: Int,
        height: Int,
        adContainerSizeCalculator: AdContainerSizeCalculator
    ): AdSize2 {
        val computedWidth  = computeWidth(adContainer, width, adContainerSizeCalculator)
        val computedHeight = computeHeight(adContainer, height, adContainerSizeCalculator)
        return AdSize2(computedWidth, computedHeight)
    }

    private fun computeWidth(
        adContainer: AdContainer,
        width: Int,
        adContainerSizeCalculator: AdContainerSizeCalculator
    ): Int {
        // Only the left and right padding are added, and they are summed before conversion, so
        // with 10 px on each side the converter is called once with 20.
        return width + adContainerSizeCalculator.pxToDp(adContainer.paddingLeft+ adContainer.paddingRight, adContainer)
    }

    private fun computeHeight(
        adContainer: AdContainer,
        height: Int,
        adContainerSizeCalculator: AdContainerSizeCalculator
    ): Int {

        var titleHeight = 0
        if (adContainer.titleTextView.visibility == View.VISIBLE) {
            // The height spec is unspecified, so measuredHeight reflects the title's full text. A
            // hidden or gone title adds zero.
            adContainer.titleTextView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            titleHeight = adContainer.titleTextView.measuredHeight
        }
        // For example, height 50 with converted padding plus title of 20 gives 70, but if
        // minHeight converts to 90 the result is 90.
        val computedHeight = max(
            height + adContainerSizeCalculator.pxToDp(titleHeight + (adContainer.paddingTop+ adContainer.paddingBottom), adContainer),
            adContainerSizeCalculator.pxToDp(adContainer.minHeight, adContainer)
        )
        return computedHeight
    }

    private fun pxToDp(px: Int, adContainer: AdContainer): Int {
        return dpPixelConverter.pxToDp(adContainer.context, px)
    }

    companion object Factory {
        fun create(
            dpPixelConverter: DimensionConverter
        ): AdContainerSizeCalculator {
            return AdContainerSizeCalculator(dpPixelConverter)
        }
    }
}
