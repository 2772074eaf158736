/*
 * Measures ad video at 16:9: onMeasure keeps the default size when it is within 1% of that ratio,
 * and otherwise measures again with exact specs taken from the parent's height.
 */
package nl.garnolin.mcdpg.amalia.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import kotlin.math.abs

/**
 * Texture view for ad video that keeps a 16:9 aspect ratio: when the measured size deviates from it,
 * the width is derived from the height of the parent.
 */
public class AdVideoLayer : TextureView {

    public constructor(context: Context) : super(context)

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var height = measuredHeight
        var width = measuredWidth

        val aspectRatio = width.toFloat() / height
        // Deviation is relative. For example, 1000x500 gives a ratio of 2.0, and 1.778 / 2.0 - 1 =
        // -0.111, whose absolute value of 0.111 is above 0.01, so the view is measured again.
        val aspectRatioDeviation = abs( (ASPECT_RATIO_16_9 / aspectRatio) - 1)

        if (aspectRatioDeviation <= ASPECT_RATIO_MAX_DEFORMATION) {
            return
        }

        (parent as? ViewGroup)
            ?.let {
                // Uses the parent's last laid-out height, not this pass's spec. With a parent
                // height of 500, the width becomes (500 * 1.778).toInt() = 888. Without a
                // ViewGroup parent, the first measured size is kept.
                height = it.height
                width = (height * ASPECT_RATIO_16_9).toInt()
            }

        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }

    companion object {
        private const val ASPECT_RATIO_16_9 = 16F / 9F
        private const val ASPECT_RATIO_MAX_DEFORMATION = 0.01F
    }
}
