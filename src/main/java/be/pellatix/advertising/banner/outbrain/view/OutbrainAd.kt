package be.pellatix.advertising.banner.outbrain.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ads.banner.react.ImageLoader
import com.outbrain.OBSDK.Entities.OBRequest
import com.outbrain.OBSDK.Viewability.OBTextView
import outbrain.OutbrainClickHandler
import outbrain.OutbrainSdkWrapper
import outbrain.model.Recommendation

/**
 * Shows the recommendations of an Outbrain widget, each with its image, title and source, under a header
 * that links to Outbrain's about page.
 */
class OutbrainAd(
    context: Context,
    private val imageLoader: ImageLoader,
    private val clickHandler: OutbrainClickHandler,
) : LinearLayout(context) {

    val header = OBTextView(context).apply {
        text = "Aanbevolen door Outbrain"
        setOnClickListener { clickHandler.openAboutPage(it.context) }
    }

    var recommendations: List<Recommendation> = emptyList()
        set(value) {
            field = value
            removeAllViews()
            addView(header)
            value.forEach { addView(createItem(it)) }
        }

    init {
        orientation = VERTICAL
        contentDescription = "OutbrainAd"
        addView(header)
    }

    private fun createItem(recommendation: Recommendation): View = LinearLayout(context).apply {
        orientation = HORIZONTAL
        contentDescription = recommendation.title
        recommendation.imageUrl?.let { url ->
            val image = ImageView(context)
            addView(image, LayoutParams(dp(96), dp(64)))
            imageLoader.loadImage(url) { image.setImageDrawable(it) }
        }
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(TextView(context).apply { text = recommendation.title })
            addView(TextView(context).apply { text = recommendation.source })
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        if (recommendation.shouldDisplayDisclosureIcon) {
            val icon = ImageView(context)
            recommendation.disclosureImageUrl?.let { url -> imageLoader.loadImage(url) { icon.setImageDrawable(it) } }
            recommendation.disclosureClickUrl?.let { url -> icon.setOnClickListener { clickHandler.openUrl(it.context, url) } }
            addView(icon, LayoutParams(dp(16), dp(16)))
        }
        setOnClickListener { clickHandler.onRecommendationClicked(it.context, recommendation) }
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    companion object Factory {
        fun create(
            context: Context,
            imageLoader: ImageLoader,
            clickHandler: OutbrainClickHandler,
            obRequest: OBRequest,
            sdk: OutbrainSdkWrapper,
        ): OutbrainAd = OutbrainAd(context, imageLoader, clickHandler).also {
            sdk.attachToTextView(it.header, obRequest)
        }
    }
}
