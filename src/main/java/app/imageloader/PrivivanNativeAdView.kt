/*
 * A Compose-backed Android view that renders a native ad: it picks a template, turns the
 * template's model tree into components filled with values from the response model, and registers
 * SDK tracking that forwards events to the listener as AdSignal values. Content chooses the
 * template by the response's address, falls back to the config's fallback name, and reports an
 * error if neither matches. It then builds and renders the tree and registers tracking.
 * buildComponent recurses through containers and passes a sub-item index down from carousels, so
 * indexed sources read from responseModel.subItems. The measureCallback given to image components
 * posts a re-measure and reports the size in dp.
 */
package app.imageloader

import ads.banner.nativead.BoxViewModel
import ads.banner.nativead.ButtonViewModel
import ads.banner.nativead.CarouselViewModel
import ads.banner.nativead.ColumnViewModel
import ads.banner.nativead.DefaultViewModel
import ads.banner.nativead.HeaderTextViewModel
import ads.banner.nativead.ImageComponent
import ads.banner.nativead.LineComponent
import ads.banner.nativead.NativeAdComponent
import ads.banner.nativead.RowViewModel
import ads.banner.nativead.SpaceComponent
import ads.banner.nativead.TextViewModel
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.DimensionConverter
import ads.banner.react.DimensionConverterImpl
import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.ads.NativeAdResponseModel
import app.ads.config.NativeAdConfig
import be.pellatix.advertising.banner.privivan.R
import be.pellatix.advertising.banner.privivan.model.ValueType as ContentSource
import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import be.pellatix.advertising.banner.privivan.model.NativeTemplate
import com.appnexus.opensdk.NativeAdEventListener
import com.appnexus.opensdk.NativeAdSDK
import privivan.CreativeSizeHandler
import java.util.Locale

/**
 * Entry point for displaying a Privivan native ad. Call [create] after loading
 * the ad [NativeAdResponseModel].
 */
class PrivivanNativeAdView(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int,
    private val responseModel: NativeAdResponseModel,
    private val adConfig: NativeAdConfig,
    private val adLoadedHandler: CreativeSizeHandler,
    private val eventListener: AdPresenter?,
    private val templates: List<NativeTemplate>,
    private val pixelConverter: DimensionConverter,
) : AbstractComposeView(context, attributeSet, defStyleAttr) {

    /**
     * The lambda posts instead of measuring directly, so the work runs later as a message on the
     * view's handler; `this` here is the view itself.
     */
    private var measureCallback: () -> Unit = { post { measureAndReport(this, context) } }

    private fun measureAndReport(privivanNativeAdView: PrivivanNativeAdView, context: Context) {
        // Width is pinned to the current measuredWidth with EXACTLY and height is UNSPECIFIED, so
        // measuredHeight becomes the content's natural height at that width.
        privivanNativeAdView.measure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        // Both measured pixel sizes are converted to dp through pixelConverter before reporting,
        // and the optional listener is handed along to the size handler.
        adLoadedHandler.handleCreativeSize(
            adView = privivanNativeAdView,
            listener = eventListener,
            width = pixelConverter.pxToDp(context, privivanNativeAdView.measuredWidth),
            height = pixelConverter.pxToDp(
                context,
                privivanNativeAdView.measuredHeight
            )
        )
    }

    @Composable
    override fun Content() {
        // First template whose name equals responseModel.address, else the first named
        // adConfig.fallbackTemplate; e.g. address "x", templates "a" and "b", fallback "b" selects
        // "b".
        val template = templates.firstOrNull { it.name == responseModel.address }
            ?: templates.firstOrNull { it.name == adConfig.fallbackTemplate }

        if (template == null) {
            // On this path nothing is rendered and tracking is not registered.
            eventListener?.onSignal(AdSignal.AdError.NoFallbackTemplateError)
            return
        }

        buildComponent(template.template).render(Modifier)
        // Tracking is registered each time Content composes successfully; registerTracking drops
        // any earlier registration first.
        registerTracking()
    }

    private fun buildComponent(
        model: NativeAdModel,
        index: Int? = null,
    ): NativeAdComponent = when (model) {
        is NativeAdModel.Row -> RowViewModel(model) {
            // Row, Column and Box pass the same index to their children, null at top level; a
            // Carousel instead supplies each child tree with its own subItemIndex, with count set
            // to the number of sub-items.
            model.nativeAdModels.map { buildComponent(it, index) }
        }

        is NativeAdModel.Column -> ColumnViewModel(model) {
            model.nativeAdModels.map { buildComponent(it, index) }
        }

        is NativeAdModel.Box -> BoxViewModel(model) {
            model.nativeAdModels.map { buildComponent(it, index) }
        }

        is NativeAdModel.Carousel -> CarouselViewModel(
            nativeAdModel = model,
            count = responseModel.subItems.size,
            clickableView = this
        ) { subItemIndex ->
            model.nativeAdModels.map { buildComponent(it, subItemIndex) }
        }

        is NativeAdModel.HeaderText -> {
            // The header's label comes from a string resource, not from the response model.
            val advertisingText = context.getString(R.string.privivan_native_advertentie)
            HeaderTextViewModel(model, advertisingText)
        }

        is NativeAdModel.Image -> {
            // For images the resolved value is a URL string from the response, or empty when it is
            // missing.
            val normalizedContent = resolveText(model.valueType, index)
            ImageComponent(model, normalizedContent, measureCallback)
        }

        is NativeAdModel.Line -> LineComponent(model)
        is NativeAdModel.Space -> SpaceComponent(model)

        is NativeAdModel.Label -> {
            val normalizedContent = resolveText(model.valueType, index)
            // Label text is resolved first and then uppercased and formatted by formatLabel.
            val content = formatLabel(normalizedContent, model)
            TextViewModel(model, content)
        }

        is NativeAdModel.Button -> {
            val normalizedContent = resolveText(model.label.valueType, index)
            val content = formatLabel(normalizedContent, model.label)
            ButtonViewModel(model, content, this)
        }

        is NativeAdModel.Default -> DefaultViewModel(model)
    }

    /**
     * Takes the response's callToAction when non-empty, else the config default, else empty; then
     * replaces every match of the optional filter regex with one space. For example, filter "[!?]"
     * on "Buy now!" yields "Buy now ".
     */
    private fun getCallToAction(
        responseModel: NativeAdResponseModel, adConfig: NativeAdConfig
    ): String {

        val characterFilter =
            adConfig.callToActionCharacterFilter?.run { Regex(this) }
        val defaultText = adConfig.callToActionDefaultText

        // 1. Resolve value
        val callToAction =
            responseModel.callToAction.orEmpty().ifEmpty { defaultText.orEmpty() }

        // 2. Filter value
        return characterFilter?.replace(callToAction, " ") ?: callToAction
    }

    /**
     * Uppercasing uses Locale.ROOT so the result does not change with the device language. The
     * text is then the only argument to textFormatAndroid used as a format pattern; "%s »" with
     * "buy" and uppercase set gives "BUY »".
     */
    private fun formatLabel(text: String, label: NativeAdModel.Label): String {
        var modifiedText = text
        val styleFormat = label.textFormatAndroid
        if (label.uppercase) {
            modifiedText = modifiedText.uppercase(Locale.ROOT)
        }
        return String.format(styleFormat, modifiedText)
    }

    /**
     * Used to resolve the actual value of the text reference, based on the
     * current state of the Ad [responseModel].
     */
    private fun resolveText(source: ContentSource, index: Int?): String {
        // Non-indexed sources turn null fields into an empty string; advertisingText and none
        // always resolve to empty.
        return when (source) {
            ContentSource.title -> responseModel.title ?: ""
            ContentSource.body -> responseModel.description ?: ""
            ContentSource.callToAction -> getCallToAction(responseModel, adConfig)
            ContentSource.sponsorTitle -> responseModel.sponsoredBy ?: ""
            ContentSource.mainImageURL -> responseModel.imageUrl ?: ""
            ContentSource.iconImageURL -> responseModel.iconUrl ?: ""
            ContentSource.advertisingText,
            ContentSource.none -> ""
            // Indexed sources give empty text outside a carousel, where index is null; inside one
            // they read the sub-item at that index, with a null field also giving empty text.
            ContentSource.imageIdx -> index?.let { responseModel.subItems[it].image } ?: ""
            ContentSource.bodyIdx -> index?.let { responseModel.subItems[it].body } ?: ""
            ContentSource.callToActionIdx -> index?.let { responseModel.subItems[it].callToAction } ?: ""
        }
    }

    private fun registerTracking() {
        // Clears any earlier registration on this view before registering again, since Content can
        // compose more than once.
        NativeAdSDK.unRegisterTracking(this)
        // The view itself is passed both as the tracked container and as the only clickable view.
        NativeAdSDK.registerTracking(
            responseModel.nativeAdResponse,
            this,
            listOf(this),
            object : NativeAdEventListener {
                override fun onAdWasClicked() {
                    eventListener?.onSignal(AdSignal.AdEvent.AdClickedEvent)
                }

                // This variant sends the click signal and then an UnhandledClickEvent carrying
                // both URLs.
                override fun onAdWasClicked(url: String, fallbackUrl: String?) {
                    eventListener?.onSignal(AdSignal.AdEvent.AdClickedEvent)
                    eventListener?.onSignal(AdSignal.AdEvent.UnhandledClickEvent(url, fallbackUrl))
                }

                // Expiry callbacks send no signal to the listener.
                override fun onAdExpired() {}
                override fun onAdAboutToExpire() {}

                override fun onAdWillLeaveApplication() {
                    eventListener?.onSignal(AdSignal.AdEvent.LeftApplicationEvent)
                }

                override fun onAdImpression() {
                    eventListener?.onSignal(AdSignal.AdEvent.AdImpressionEvent)
                }
            })
    }

    companion object Factory {
        /**
         * Defaults: no attribute set, style attribute 0, and DimensionConverterImpl for
         * pixel-to-dp conversion.
         */
        fun create(
            context: Context,
            attributeSet: AttributeSet? = null,
            defStyleAttr: Int = 0,
            responseModel: NativeAdResponseModel,
            adConfig: NativeAdConfig,
            adLoadedHandler: CreativeSizeHandler,
            eventListener: AdPresenter?,
            templates: List<NativeTemplate>,
            pixelConverter: DimensionConverter = DimensionConverterImpl,
        ) = PrivivanNativeAdView(
            context,
            attributeSet,
            defStyleAttr,
            responseModel,
            adConfig,
            adLoadedHandler,
            eventListener,
            templates,
            pixelConverter
        )
    }
}
