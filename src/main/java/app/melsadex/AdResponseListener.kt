/*
 * Wraps another AdPresenter and forwards each signal to it, adding a SizeChangedEvent after every
 * RatioChangedEvent. The size comes from the measured width of the MelsadexAd held by the view's
 * first child, converted to dp by the DimensionConverter. The container, context and ad are looked
 * up again on each access, so they always reflect the view's current first child.
 */
package app.melsadex

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.DimensionConverter
import app.zenvirio.view.ZenviRioView
import be.pellatix.advertising.banner.base.view.AdContainer
import be.pellatix.advertising.banner.melsadex.MelsadexAd

class AdResponseListener(
    private val ad: ZenviRioView,
    private val delegatedZenviRioResponseListener: AdPresenter,
    private val dpPixelConverter: DimensionConverter
) : AdPresenter {
    companion object Factory {
        fun create(
            ad: ZenviRioView,
            delegatedZenviRioResponseListener: AdPresenter,
            dpPixelConverter: DimensionConverter
        ) = AdResponseListener(ad, delegatedZenviRioResponseListener, dpPixelConverter)
    }

    /**
     * Re-read on every access; throws if the first child is missing or is not an AdContainer
     * holding a MelsadexAd.
     */
    private val adContainer get() = ad.getChildAt(0) as AdContainer
    private val context get() = adContainer.context
    private val melsadexAd get() = adContainer.ad as MelsadexAd

    override fun onSignal(adResponse: AdSignal) {
        // The sequence is lazy and forEach pulls it, so the delegate handles the ratio event
        // before the width is read and the size event is built.
        sequence {
            when (adResponse) {
                is AdSignal.AdEvent.RatioChangedEvent -> {
                    yield(adResponse)
                    // Follow a ratio change with the resulting size in dp.
                    val width = dpPixelConverter.pxToDp(context, melsadexAd.measuredWidth)
                    // Int divided by Float gives a Float, and toInt truncates it: a width of 1080
                    // px at ratio 1.5 gives a height of 720 px before conversion, while ratio 0
                    // yields Infinity, which toInt clamps to Int.MAX_VALUE.
                    val height = dpPixelConverter.pxToDp(context, (melsadexAd.measuredWidth / adResponse.ratio).toInt())
                    yield(AdSignal.AdEvent.SizeChangedEvent(width, height))
                }
                else -> {
                    yield(adResponse)
                }
            }
        }.forEach(delegatedZenviRioResponseListener::onSignal)
    }
}
