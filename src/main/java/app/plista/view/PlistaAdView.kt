/*
 * Shows ad and article recommendations in a vertical layout around a recycler backed by an
 * AdvertisingId adapter. The init block resolves a theme, inflates the binding with it, attaches
 * the adapter with a divider and forwards item clicks to the click handler. bindResult hands data
 * to the adapter and then reports the new size in dp to the presenter. While the view is attached,
 * scroll events in its window trigger visibility updates on the adapter.
 */
package app.plista.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.annotation.StyleRes

import ads.banner.react.AdSignal
import ads.banner.react.AdPresenter
import ads.banner.react.DimensionConverter
import ads.banner.react.DimensionConverterImpl
import ads.banner.react.DividerDecoration
import ads.banner.react.ImageLoader

import app.plista.AdClickHandler

import databinding.PlistaAdBinding

import be.pellatix.advertising.banner.plista.R
import be.pellatix.advertising.banner.plista.model.PlistaItemType
import be.pellatix.advertising.banner.plista.model.PlistaResult

import androidx.core.content.res.ResourcesCompat

class PlistaAdView(
    context: Context,
    imageLoader: ImageLoader,
    template: List<PlistaItemType>,
    private val adResponseListener: AdPresenter,
    private val plistaClickHandler: AdClickHandler,
    adTracker: ImpressionTracker,
    private val dpPixelConverter: DimensionConverter = DimensionConverterImpl,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewTreeObserver.OnScrollChangedListener {

    /**
     * Shared by the recycler, the click wiring and the scroll checks; it is declared before init,
     * so it already exists when setupRecycler and bindListeners run.
     */
    private val adapter = AdvertisingId(template, imageLoader, adTracker)

    private val binding: PlistaAdBinding

    companion object {
        /**
         * Builds the view with the default converter, no attributes and no default style.
         */
        fun create(
                context: Context,
                imageLoader: ImageLoader,
                template: List<PlistaItemType>,
                listener: AdPresenter,
                plistaClickHandler: AdClickHandler,
                adTracker: ImpressionTracker
        ): PlistaAdView {
            return PlistaAdView(context, imageLoader, template, listener, plistaClickHandler, adTracker)
        }
    }

    init {
        contentDescription = "PlistaAd"
        orientation = VERTICAL

        // The binding is inflated with the themed context so the layout picks up the resolved
        // theme; binding must be assigned here, before setupRecycler reads it.
        val themedContext = createThemedContext(context)
        binding = PlistaAdBinding.inflate(LayoutInflater.from(themedContext), this)
        setupRecycler(themedContext)
        bindListeners()
    }

    private fun createThemedContext(context: Context): ContextThemeWrapper {
        val typedValue = TypedValue()
        @StyleRes
        val theme = if (context.theme.resolveAttribute(R.attr.plistaTheme, typedValue, true)) typedValue.data
                else R.style.Theme_Target_Plista

        return ContextThemeWrapper(context, theme)
    }

    private fun setupRecycler(themedContext: Context) {
        with(binding.plistaRecommendationsRecyclerView) {
            adapter = this@PlistaAdView.adapter
            addItemDecoration(
                    DividerDecoration(ResourcesCompat.getDrawable(resources, R.drawable.plista_divider, themedContext.theme)!!)
            )
        }
    }

    private fun bindListeners() {
        adapter.setOnArticleClickListener { article ->
            plistaClickHandler.articleItemClicked(article)
        }

        adapter.setOnAdClickListener { view, ad ->
            plistaClickHandler.adItemClicked(view.context, ad)
        }
    }

    private fun measureAndNotify() {
        // The width stays exactly as currently measured, and the height is left unconstrained, so
        // measuredHeight becomes the full content height rather than a parent limit.
        measure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        val newWidthDp = dpPixelConverter.pxToDp(context, measuredWidth)
        val newHeightDp = dpPixelConverter.pxToDp(context, measuredHeight)
        // Both sizes are converted from pixels to dp before the presenter gets them.
        adResponseListener.onSignal(AdSignal.AdEvent.SizeChangedEvent(newWidthDp, newHeightDp))
    }

    fun bindResult(plistaResult: PlistaResult) {
        adapter.submitResult(plistaResult)
        // Measuring is posted rather than run directly, so it happens after the adapter has taken
        // the new result.
        post { measureAndNotify() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is added on attach and removed on detach, so scroll callbacks come only
        // while the view is in a window.
        binding.root.viewTreeObserver.addOnScrollChangedListener(this)

        // Run a first check for items that are already visible once attached.
        post(this::onScrollChanged)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.root.viewTreeObserver.removeOnScrollChangedListener(this)
    }

    override fun onScrollChanged() {
        // This is called for scrolls anywhere in the window's view tree, not only inside this
        // view.
        adapter.updateVisibleItems(binding.plistaRecommendationsRecyclerView)
    }
}
