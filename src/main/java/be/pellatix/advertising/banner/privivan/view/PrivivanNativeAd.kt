/*
 * Builds a native ad view from a NativeAdResponse. The constructor picks a theme, inflates the
 * layout into itself and applies theme-driven style and margins. It then fills in the title, body,
 * sponsor line and call-to-action text. The main image and the sponsor icon arrive asynchronously
 * through the ImageLoader, and only the main image's callback triggers a measure pass and the
 * loaded-handler notification. Impression, click and leave-application events reach the optional
 * AdResponseListener through the SDK's tracking registration. One themed context is shared by
 * inflation and by every attribute read, so all styling follows the same theme.
 */
package be.pellatix.advertising.banner.privivan.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.v_2
import be.pellatix.advertising.banner.privivan.R
import com.appnexus.opensdk.NativeAdEventListener
import com.appnexus.opensdk.NativeAdResponse
import com.appnexus.opensdk.NativeAdSDK
import common.AdEvent
import common.AdResponseListener
import common.DpPixelConverter
import common.DpPixelConverters
import common.ImageLoader
import config.NativeAdConfig
import databinding.XandrNativeAdBinding
import handler.XandrAdLoadedHandler

/**
 * Only imageLoader and dpPixelConverter are kept as properties; the other ad-related values are
 * used in init or captured by its callbacks. attrs and defStyleAttr go only to ConstraintLayout,
 * while the ad's own look is read from theme attributes.
 */
class PrivivanNativeAd(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    nativeAdResponse: NativeAdResponse,
    nativeAdConfig: NativeAdConfig?,
    private val imageLoader: ImageLoader,
    privivanAdLoadedHandler: XandrAdLoadedHandler,
    adResponseListener: AdResponseListener?,
    private val dpPixelConverter: DpPixelConverter = DpPixelConverters.Default,
) : ConstraintLayout(context, attrs, defStyleAttr), v_2 {

    /**
     * Returns a context whose theme is laid over the caller's, so views inflated and attributes
     * read through it see the native ad theme attributes.
     */
    fun createThemedContext(context: Context): ContextThemeWrapper {
        val typedValue = TypedValue()
        // A theme set through privivanNativeTheme in the caller's theme wins. Without it, the
        // library's default native theme is used.
        val themeResId = if (context.theme.resolveAttribute(R.attr.privivanNativeTheme, typedValue, true)) {
            typedValue.data
        } else {
            R.style.Theme_Target_PrivivanNative
        }
        // Resources and services still come from the wrapped context; only the theme changes.
        return ContextThemeWrapper(context, themeResId)
    }

    fun applyStyleAndMargins(
        binding: XandrNativeAdBinding,
        themedContext: ContextThemeWrapper,
    ) {
        // Each value in the returned array is found by its position in this list, so the indices
        // read below must stay in step with the order here. Index 0 is the style, then each
        // element has four margins (start, top, end, bottom) in groups starting at indices 1, 5, 9
        // and so on up to 33.
        val attrArray = themedContext.obtainStyledAttributes(
            intArrayOf(
                R.attr.privivanNativeAdvertisementStyle,
                R.attr.privivanNativeImageMarginStart,
                R.attr.privivanNativeImageMarginTop,
                R.attr.privivanNativeImageMarginEnd,
                R.attr.privivanNativeImageMarginBottom,
                R.attr.privivanNativeAdvertisementHeaderMarginStart,
                R.attr.privivanNativeAdvertisementHeaderMarginTop,
                R.attr.privivanNativeAdvertisementHeaderMarginEnd,
                R.attr.privivanNativeAdvertisementHeaderMarginBottom,
                R.attr.privivanNativeAdvertisementOverlayMarginStart,
                R.attr.privivanNativeAdvertisementOverlayMarginTop,
                R.attr.privivanNativeAdvertisementOverlayMarginEnd,
                R.attr.privivanNativeAdvertisementOverlayMarginBottom,
                R.attr.privivanNativeSponsoredByTextMarginStart,
                R.attr.privivanNativeSponsoredByTextMarginTop,
                R.attr.privivanNativeSponsoredByTextMarginEnd,
                R.attr.privivanNativeSponsoredByTextMarginBottom,
                R.attr.privivanNativeSponsoredByImageMarginStart,
                R.attr.privivanNativeSponsoredByImageMarginTop,
                R.attr.privivanNativeSponsoredByImageMarginEnd,
                R.attr.privivanNativeSponsoredByImageMarginBottom,
                R.attr.privivanNativeTitleMarginStart,
                R.attr.privivanNativeTitleMarginTop,
                R.attr.privivanNativeTitleMarginEnd,
                R.attr.privivanNativeTitleMarginBottom,
                R.attr.privivanNativeBodyMarginStart,
                R.attr.privivanNativeBodyMarginTop,
                R.attr.privivanNativeBodyMarginEnd,
                R.attr.privivanNativeBodyMarginBottom,
                R.attr.privivanNativeCtaMarginStart,
                R.attr.privivanNativeCtaMarginTop,
                R.attr.privivanNativeCtaMarginEnd,
                R.attr.privivanNativeCtaMarginBottom,
                R.attr.privivanNativeBottomLineMarginStart,
                R.attr.privivanNativeBottomLineMarginTop,
                R.attr.privivanNativeBottomLineMarginEnd,
                R.attr.privivanNativeBottomLineMarginBottom
            )
        )

        val styleAttr = attrArray.getInt(0, 0)
        // A margin the theme does not set reads as 0 pixels; set dimensions are converted to whole
        // pixels for the current display.
        val imageMarginStart = attrArray.getDimensionPixelSize(1, 0)
        val imageMarginTop = attrArray.getDimensionPixelSize(2, 0)
        val imageMarginEnd = attrArray.getDimensionPixelSize(3, 0)
        val imageMarginBottom = attrArray.getDimensionPixelSize(4, 0)
        val advHeaderMarginStart = attrArray.getDimensionPixelSize(5, 0)
        val advHeaderMarginTop = attrArray.getDimensionPixelSize(6, 0)
        val advHeaderMarginEnd = attrArray.getDimensionPixelSize(7, 0)
        val advHeaderMarginBottom = attrArray.getDimensionPixelSize(8, 0)
        val overlayMarginStart = attrArray.getDimensionPixelSize(9, 0)
        val overlayMarginTop = attrArray.getDimensionPixelSize(10, 0)
        val overlayMarginEnd = attrArray.getDimensionPixelSize(11, 0)
        val overlayMarginBottom = attrArray.getDimensionPixelSize(12, 0)
        val sponsoredByTextMarginStart = attrArray.getDimensionPixelSize(13, 0)
        val sponsoredByTextMarginTop = attrArray.getDimensionPixelSize(14, 0)
        val sponsoredByTextMarginEnd = attrArray.getDimensionPixelSize(15, 0)
        val sponsoredByTextMarginBottom = attrArray.getDimensionPixelSize(16, 0)
        val sponsoredByImageMarginStart = attrArray.getDimensionPixelSize(17, 0)
        val sponsoredByImageMarginTop = attrArray.getDimensionPixelSize(18, 0)
        val sponsoredByImageMarginEnd = attrArray.getDimensionPixelSize(19, 0)
        val sponsoredByImageMarginBottom = attrArray.getDimensionPixelSize(20, 0)
        val titleMarginStart = attrArray.getDimensionPixelSize(21, 0)
        val titleMarginTop = attrArray.getDimensionPixelSize(22, 0)
        val titleMarginEnd = attrArray.getDimensionPixelSize(23, 0)
        val titleMarginBottom = attrArray.getDimensionPixelSize(24, 0)
        val bodyMarginStart = attrArray.getDimensionPixelSize(25, 0)
        val bodyMarginTop = attrArray.getDimensionPixelSize(26, 0)
        val bodyMarginEnd = attrArray.getDimensionPixelSize(27, 0)
        val bodyMarginBottom = attrArray.getDimensionPixelSize(28, 0)
        val ctaMarginStart = attrArray.getDimensionPixelSize(29, 0)
        val ctaMarginTop = attrArray.getDimensionPixelSize(30, 0)
        val ctaMarginEnd = attrArray.getDimensionPixelSize(31, 0)
        val ctaMarginBottom = attrArray.getDimensionPixelSize(32, 0)
        val bottomLineMarginStart = attrArray.getDimensionPixelSize(33, 0)
        val bottomLineMarginTop = attrArray.getDimensionPixelSize(34, 0)
        val bottomLineMarginEnd = attrArray.getDimensionPixelSize(35, 0)
        val bottomLineMarginBottom = attrArray.getDimensionPixelSize(36, 0)

        // Every read must happen before recycle, since the array may not be used afterwards.
        attrArray.recycle()

        // The style picks the advertisement label. With 1 the header shows and the overlay hides,
        // and with 2 it is the reverse. With 0, which is also the value when the theme sets
        // nothing, or with any other number, both labels are hidden.
        binding.privivanAdvertisementHeaderTextView.isVisible = (styleAttr == 1)
        binding.privivanAdvertisementOverlayTextView.isVisible = (styleAttr == 2)

        binding.privivanAdImageView.run {
            // Reassigning layoutParams, rather than only changing their fields, makes the view
            // request a new layout; the cast throws if the view's parent does not supply
            // MarginLayoutParams.
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = imageMarginStart
                topMargin = imageMarginTop
                marginEnd = imageMarginEnd
                bottomMargin = imageMarginBottom
            }
        }

        binding.privivanAdvertisementHeaderTextView.run {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = advHeaderMarginStart
                topMargin = advHeaderMarginTop
                marginEnd = advHeaderMarginEnd
                bottomMargin = advHeaderMarginBottom
            }
        }

        binding.privivanAdvertisementOverlayTextView.run {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = overlayMarginStart
                topMargin = overlayMarginTop
                marginEnd = overlayMarginEnd
                bottomMargin = overlayMarginBottom
            }
        }

        binding.privivanPartnerSponsoredByTextView.run {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = sponsoredByTextMarginStart
                topMargin = sponsoredByTextMarginTop
                marginEnd = sponsoredByTextMarginEnd
                bottomMargin = sponsoredByTextMarginBottom
            }
        }

        binding.privivanPartnerSponsoredByImageView.run {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = sponsoredByImageMarginStart
                topMargin = sponsoredByImageMarginTop
                marginEnd = sponsoredByImageMarginEnd
                bottomMargin = sponsoredByImageMarginBottom
            }
        }

        binding.privivanAdTitleTextView.run {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = titleMarginStart
                topMargin = titleMarginTop
                marginEnd = titleMarginEnd
                bottomMargin = titleMarginBottom
            }
        }

        binding.privivanAdBodyTextView.run {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = bodyMarginStart
                topMargin = bodyMarginTop
                marginEnd = bodyMarginEnd
                bottomMargin = bodyMarginBottom
            }
        }

        binding.privivanAdCTAButton.run {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = ctaMarginStart
                topMargin = ctaMarginTop
                marginEnd = ctaMarginEnd
                bottomMargin = ctaMarginBottom
            }
        }

        binding.privivanAdBottomLine.run {
            layoutParams = (layoutParams as MarginLayoutParams).apply {
                marginStart = bottomLineMarginStart
                topMargin = bottomLineMarginTop
                marginEnd = bottomLineMarginEnd
                bottomMargin = bottomLineMarginBottom
            }
        }
    }

    /**
     * Measures the ad at exactly its current measured width and an unbounded height, so
     * measuredHeight becomes the height its content needs at that width. The root view and both
     * sizes, passed through the ad's dpPixelConverter, then go to the loaded handler.
     */
    private fun measureAndNotify(
        ad: PrivivanNativeAd,
        context: Context,
        privivanAdLoadedHandler: XandrAdLoadedHandler,
        binding: XandrNativeAdBinding,
        adResponseListener: AdResponseListener?
    ) {
        // measuredWidth here is whatever the last measure pass produced; before any measure pass
        // it is 0.
        ad.measure(
            MeasureSpec.makeMeasureSpec(ad.measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val width = ad.dpPixelConverter.convert(context, ad.measuredWidth)
        val height = ad.dpPixelConverter.convert(context, ad.measuredHeight)
        privivanAdLoadedHandler.onAdLoaded(binding.root, adResponseListener, width, height)
    }

    /**
     * Order matters: the themed context must exist before inflation so the inflated views resolve
     * theme attributes, and styling runs after inflation because it edits the bound views.
     */
    init {
        val themedContext = createThemedContext(context)
        val binding = XandrNativeAdBinding.inflate(LayoutInflater.from(themedContext), this)

        // A null config or a null pattern leaves textFormatter null, so the call-to-action text is
        // used unchanged; otherwise the pattern is compiled once for this ad.
        val textFormatter = nativeAdConfig?.formatPattern?.let { Regex(it) }
        val defaultCallToAction = nativeAdConfig?.defaultCallToAction

        applyStyleAndMargins(binding, themedContext)

        // The sponsor name is inserted into the library's formatted string resource, read through
        // the plain context rather than the themed one.
        binding.privivanPartnerSponsoredByTextView.text =
            context.getString(R.string.privivan_native_sponsored_by, nativeAdResponse.sponsoredBy)
        binding.privivanAdTitleTextView.text = nativeAdResponse.title
        binding.privivanAdBodyTextView.text = nativeAdResponse.description
        // A null or empty call-to-action from the response falls back to the configured default,
        // or to an empty string if there is none. For example, callToAction "" with default "Learn
        // more" gives "Learn more".
        var actionText: CharSequence = nativeAdResponse.callToAction.orEmpty().ifEmpty {
            defaultCallToAction ?: ""
        }
        // Matches of the configured pattern in the call-to-action text are replaced by a space
        textFormatter?.let {
            // For example, a pattern matching line breaks turns the two-line text "Shop" and "now"
            // into "Shop now".
            actionText = it.replace(actionText, " ")
        }
        binding.privivanAdCTAButton.text = actionText

        // The loaded handler is notified only from this callback, after the main image has been
        // set.
        nativeAdResponse.imageUrl?.let { url ->
            imageLoader.load(url) { drawable ->
                binding.privivanAdImageView.setImageDrawable(drawable)
                // post moves measuring out of the image callback to a later turn of the view's
                // message queue; if the view is not yet attached, the action waits until it is.
                post {
                    measureAndNotify(this, context, privivanAdLoadedHandler, binding, adResponseListener)
                }
            }
        }
        // The sponsor icon only fills its view; its arrival does not trigger measuring or
        // notification.
        nativeAdResponse.iconUrl?.let { iconUrl ->
            imageLoader.load(iconUrl) { drawable ->
                binding.privivanPartnerSponsoredByImageView.setImageDrawable(drawable)
            }
        }

        // Any earlier tracking on this view is cleared before the current response is registered.
        NativeAdSDK.unRegisterTracking(this)
        // Both the whole ad root and the call-to-action button are registered as clickable views
        // for this response.
        NativeAdSDK.registerTracking(
            nativeAdResponse,
            this,
            listOf(binding.root, binding.privivanAdCTAButton),
            object : NativeAdEventListener {
                override fun onAdImpression() {
                    // With no adResponseListener, this and every other event are dropped.
                    adResponseListener?.onEvent(AdEvent.Kind.Impression)
                }

                override fun onAdWasClicked() {
                    adResponseListener?.onEvent(AdEvent.Kind.Clicked)
                }

                // Both click callbacks, with or without URLs, are reported as the same Clicked
                // event; the URLs are not passed on.
                override fun onAdWasClicked(url: String?, url1: String?) {
                    adResponseListener?.onEvent(AdEvent.Kind.Clicked)
                }

                // Expiry notices are received but not forwarded to the listener.
                override fun onAdAboutToExpire() {}

                override fun onAdWillLeaveApplication() {
                    adResponseListener?.onEvent(AdEvent.Kind.LeaveApplication)
                }

                override fun onAdExpired() {}
            }
        )
    }
}
