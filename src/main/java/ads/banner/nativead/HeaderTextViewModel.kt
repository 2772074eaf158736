/*
 * Shows a header label as a SectionTextView inside Compose. Its text color and line color are hex
 * strings, picked by the system dark or light theme. Text, size, typeface and line color are set
 * on the view when it is created. The view fills the width, inside the padding from the model.
 */
package ads.banner.nativead

import android.graphics.Color
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import app.ui.SectionTextView

data class HeaderTextViewModel(
    val nativeAdModel: NativeAdModel.HeaderText,
    val text: String,
) : NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {

        // Color.parseColor throws IllegalArgumentException if this string is in a format it
        // doesn't accept.
        val primaryColor = if (isSystemInDarkTheme()) {
            nativeAdModel.label.textColor.dark
        } else {
            nativeAdModel.label.textColor.light
        }

        val secondaryColor = if (isSystemInDarkTheme()) {
            nativeAdModel.lineColor.dark
        } else {
            nativeAdModel.lineColor.light
        }

        val context = LocalContext.current

        // AndroidView calls the factory once, and no update block is given. Theme or text changes
        // after that don't reach a view that is already shown.
        AndroidView(
            factory = {
                SectionTextView(context).apply {
                    // The label is needed because a bare this.text means the view's own text
                    // property.
                    this.text = this@HeaderTextViewModel.text
                    this.textSize = nativeAdModel.label.textSize
                    setTextColor(
                        Color.parseColor(
                            primaryColor
                        )
                    )
                    this.typeface = loadTypeface(
                        context,
                        nativeAdModel.label.textFont,
                        nativeAdModel.label.textFontWeight
                    )
                    this.lineColor = (
                        Color.parseColor(
                            secondaryColor
                        )
                    )
                }
            },
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    start = nativeAdModel.padding.left.toFloat().dp,
                    top = nativeAdModel.padding.top.toFloat().dp,
                    end = nativeAdModel.padding.right.toFloat().dp,
                    bottom = nativeAdModel.padding.bottom.toFloat().dp,
                )
        )
    }
}
