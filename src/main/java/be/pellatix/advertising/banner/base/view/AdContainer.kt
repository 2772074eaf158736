/*
 * Builds the view that holds an ad banner together with its title and a loading or error label.
 * Construction picks a theme from adContainerTheme, or the default style if the caller's theme
 * does not set it, inflates the layout with that theme, then sets background, padding, visibility
 * and texts from theme attributes. addAd inserts the ad at child index 3, the slot the `ad` getter
 * reads only while exactly four children exist. showAd and showError switch between the ad and the
 * label, and hide removes every child and collapses the container.
 */
package be.pellatix.advertising.banner.base.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver

import app.ui.resolveThemeAttribute
import be.pellatix.advertising.banner.base.R
import databinding.AdContainerBinding

class AdContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    companion object Factory {

        fun create(context: Context): AdContainer =
            AdContainer(context)

        private fun createThemedContext(context: Context): Context {
            val value = TypedValue()
            // With resolveRefs true, a set attribute leaves the style resource id in value.data;
            // an unset one falls back to the default style.
            val style = if (context.theme.resolveAttribute(R.attr.adContainerTheme, value, true))
                value.data
            else
                R.style.Theme_Target_AdContainer
            return ContextThemeWrapper(context, style)
        }

        private fun applyBackground(container: AdContainer, context: Context, themedContext: Context) {
            val background = themedContext.theme.resolveThemeAttribute(
                R.attr.adContainerBackground
            )

            // A color literal in the theme resolves to a color-int type and is applied directly;
            // any other value is loaded as a drawable from the plain, unthemed context.
            if (background.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                container.setBackgroundColor(background.data)
            } else {
                container.background = ContextCompat.getDrawable(context, background.data)
            }
        }

        private fun applyPadding(container: AdContainer, context: Context) {
            val horizontalPadding = context.theme.resolveThemeAttribute(
                R.attr.adContainerPaddingHorizontal
            ).resolveDimensionPixels(context)
            val verticalPadding = context.theme.resolveThemeAttribute(
                R.attr.adContainerPaddingVertical
            ).resolveDimensionPixels(context)
            container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }

        private fun applyVisibility(container: AdContainer, context: Context) {
            val visibility = context.theme.resolveThemeAttribute(
                R.attr.adContainerVisibility
            )

            // The attribute's raw data is assigned as a View visibility constant, so the theme
            // must supply VISIBLE, INVISIBLE or GONE.
            container.visibility = visibility.data
        }

        private fun applyLoadingLabel(container: AdContainer, context: Context) {
            container.stateLabelTextView.text = context.getText(R.string.loading_container_loading_label_text)
        }

        private fun applyTitleText(container: AdContainer, context: Context) {
            container.titleTextView.text = context.getText(R.string.loading_container_title)
        }

        /**
         * An inline dimension has resourceId 0 and is converted from its packed form using display
         * metrics, so 8dp at density 2 gives 16px; a referenced dimen is loaded by id.
         */
        private fun TypedValue.resolveDimensionPixels(context: Context): Int {
            return if (resourceId == 0) {
                TypedValue.complexToDimensionPixelSize(data, context.resources.displayMetrics)
            } else {
                context.resources.getDimensionPixelSize(resourceId)
            }
        }
    }

    val binding: AdContainerBinding

    lateinit var titleTextView: TextView
    lateinit var stateLabelTextView: TextView

    // The ad, once added, is the fourth child after the inflated layout views.
    val ad: View?
        get() {
            // An exact count is required: after hide() the count is 0, and a second added ad makes
            // it 5, so both cases return null.
            return if (childCount == 4) {
                getChildAt(3)
            } else {
                null
            }
        }

    init {
        minHeight = context.resources.getDimensionPixelSize(R.dimen.loading_container_default_height)
        contentDescription = "Ad Container"

        val themedContext = createThemedContext(context)
        // The views are inflated with the themed context and attached to this container; the
        // binding must exist before the text view fields are set below.
        binding = AdContainerBinding.inflate(LayoutInflater.from(themedContext), this)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        id = R.id.adContainer

        titleTextView = binding.adContainerTitleTextView
        stateLabelTextView = binding.adContainerLabelTextView

        // The text view fields must be assigned first, because applyLoadingLabel and
        // applyTitleText write to them and lateinit fields throw if read unset.
        applyBackground(this, context, themedContext)
        applyPadding(this, themedContext)
        applyLoadingLabel(this, context)
        applyVisibility(this, themedContext)
        applyTitleText(this, themedContext)
    }

    fun addAd(ad: View) {
        // The fixed id lets other code find the ad view.
        ad.id = R.id.adContainerAd

        // Constrained to the parent (id 0) on three sides and below the anchor view on top.
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            0
        ).apply {
            startToStart = 0
            endToEnd = 0
            topToBottom = binding.adContainerAdAnchor.id
            bottomToBottom = 0
        }

        // Index 3 is the position the `ad` getter reads.
        addView(
            ad,
            3,
            params
        )
    }

    fun hide() {
        // This also removes the inflated title, label and anchor, so the text view fields then
        // point to detached views.
        removeAllViews()
        visibility = View.GONE
    }

    fun showAd() {
        ad?.visibility = View.VISIBLE
        // The container itself is made visible too, since the theme's visibility value can start
        // it hidden.
        visibility = View.VISIBLE
        // INVISIBLE keeps the label's space in the layout, unlike GONE.
        stateLabelTextView.visibility = View.INVISIBLE
    }

    fun showError() {
        ad?.visibility = View.INVISIBLE
        stateLabelTextView.apply {
            visibility = View.VISIBLE
            text = context.getText(R.string.loading_container_error_label_text)
        }
    }
}
