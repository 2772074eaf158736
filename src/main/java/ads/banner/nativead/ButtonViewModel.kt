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

/**
 * Renders a MaterialButton inside Compose. Taps are forwarded to clickableView.
 */
internal data class ButtonViewModel(
    val nativeAdModel: NativeAdModel.Button,
    val text: String,
    val clickableView: View,
    private val dpPixelConverter: DimensionConverter = DimensionConverterImpl,
) : NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {
        // In each colour pair, a() is used in dark theme and b() in light theme.
        val textColor =
            if (isSystemInDarkTheme()) nativeAdModel.g().j().a() else nativeAdModel.g().j().b()
        val backgroundColor =
            if (isSystemInDarkTheme()) nativeAdModel.c().a() else nativeAdModel.c().b()
        val borderColor =
            if (isSystemInDarkTheme()) nativeAdModel.d().a() else nativeAdModel.d().b()
        val context = LocalContext.current

        // Everything is set in factory, which runs only when the view is created. Values read on
        // later recompositions, such as a theme switch, are not pushed to the existing button.
        AndroidView(
            factory = {
                MaterialButton(context).apply {
                    this.text = this@ButtonViewModel.text
                    // TextView.setTextSize(float) interprets the value as sp.
                    textSize = nativeAdModel.g().n()
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, and this also applies to the background and border colours.
                    setTextColor(Color.parseColor(textColor))
                    typeface = loadTypeface(
                        context = context,
                        fontFamily = nativeAdModel.g().k(),
                        fontStyle = nativeAdModel.g().l(),
                    )

                    maxLines = nativeAdModel.g().g()

                    setBackgroundColor(Color.parseColor(backgroundColor))
                    strokeColor = ColorStateList.valueOf(Color.parseColor(borderColor))

                    // Both values go through toInt() before the dp-to-px conversion.
                    strokeWidth = dpPixelConverter.dpToPx(context, nativeAdModel.e().toInt())
                    cornerRadius = dpPixelConverter.dpToPx(context, nativeAdModel.f().toInt())

                    // View padding is left, top, right, bottom in px, read from g().e() in the b,
                    // d, c, a order.
                    setPadding(
                        dpPixelConverter.dpToPxOrNull(context, nativeAdModel.g().e().b()),
                        dpPixelConverter.dpToPxOrNull(context, nativeAdModel.g().e().d()),
                        dpPixelConverter.dpToPxOrNull(context, nativeAdModel.g().e().c()),
                        dpPixelConverter.dpToPxOrNull(context, nativeAdModel.g().e().a()),
                    )

                    // The tap is delegated so that clickableView's own click handling runs.
                    setOnClickListener { clickableView.performClick() }
                }
            },
            modifier = modifier
                .padding(
                    start = nativeAdModel.h().b().dp,
                    top = nativeAdModel.h().d().dp,
                    end = nativeAdModel.h().c().dp,
                    bottom = nativeAdModel.h().a().dp,
                ),
        )
    }
}
