/*
 * Shows a native ad call-to-action as a Material button hosted in Compose, styled from the model,
 * with clicks forwarded to another view. Colours take the dark or light variant based on the
 * system theme. Sizes are converted from dp to pixels through the injected converter, and outer
 * spacing is applied as a Compose modifier.
 */
package ads.banner.nativead

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import com.google.android.material.button.MaterialButton
import ads.banner.react.DimensionConverter
import ads.banner.react.DimensionConverterImpl

internal data class ButtonViewModel(
    val nativeAdModel: NativeAdModel.Button,
    val text: String,
    val clickableView: View,
    private val dpPixelConverter: DimensionConverter = DimensionConverterImpl,
) : NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {
        // These colour strings are later passed to Color.parseColor, which throws for strings it
        // cannot parse.
        val textColor =
            if (isSystemInDarkTheme()) nativeAdModel.label.textColor.dark else nativeAdModel.label.textColor.light
        val backgroundColor =
            if (isSystemInDarkTheme()) nativeAdModel.backgroundColor.dark else nativeAdModel.backgroundColor.light
        val borderColor =
            if (isSystemInDarkTheme()) nativeAdModel.borderColor.dark else nativeAdModel.borderColor.light
        val context = LocalContext.current

        // All button setup happens in factory, which runs when the view is created. With no update
        // block, later recompositions do not restyle the existing button.
        AndroidView(
            factory = {
                MaterialButton(context).apply {
                    this.text = this@ButtonViewModel.text
                    // TextView's float textSize setter takes scaled pixels (sp), so this value is
                    // not converted like the dimensions below.
                    textSize = nativeAdModel.label.textSize
                    setTextColor(Color.parseColor(textColor))
                    typeface = loadTypeface(
                        context = context,
                        fontName = nativeAdModel.label.textFont,
                        fontWeight = nativeAdModel.label.textFontWeight,
                    )

                    maxLines = nativeAdModel.label.maxLines

                    setBackgroundColor(Color.parseColor(backgroundColor))
                    strokeColor = ColorStateList.valueOf(Color.parseColor(borderColor))

                    // toInt truncates before conversion, so a width of 1.5 dp is treated as 1 dp.
                    strokeWidth = dpPixelConverter.dpToPx(context, nativeAdModel.borderWidth.toInt())
                    cornerRadius = dpPixelConverter.dpToPx(context, nativeAdModel.cornerRadius.toInt())

                    setPadding(
                        dpPixelConverter.dpToPx(context, nativeAdModel.label.innerPadding.left),
                        dpPixelConverter.dpToPx(context, nativeAdModel.label.innerPadding.top),
                        dpPixelConverter.dpToPx(context, nativeAdModel.label.innerPadding.right),
                        dpPixelConverter.dpToPx(context, nativeAdModel.label.innerPadding.bottom),
                    )

                    // The button does not handle the click itself; it triggers clickableView's own
                    // click handling.
                    setOnClickListener { clickableView.performClick() }
                }
            },
            modifier = modifier
                .padding(
                    start = nativeAdModel.padding.left.dp,
                    top = nativeAdModel.padding.top.dp,
                    end = nativeAdModel.padding.right.dp,
                    bottom = nativeAdModel.padding.bottom.dp,
                ),
        )
    }
}
