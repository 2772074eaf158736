/*
 * Draws an ad text label in Compose, styled from a NativeAdModel.Label, and can shrink the font
 * until the text fits. The style lives in remembered state. Text reports each layout to
 * onTextLayout. That callback either shows the text at once or, while the layout overflows, lowers
 * the size and writes a new style, which causes another layout. Drawing stays off until this loop
 * settles, so no in-between size is ever shown.
 */
package ads.banner.nativead

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import kotlin.math.max

data class TextViewModel(
    val nativeAdModel: NativeAdModel.Label,
    val text: String,
): NativeAdComponent() {

    @Composable
    override fun render(modifier: Modifier) {
        // Starts false and is set once layout has settled; the drawWithContent block below reads
        // it.
        var visible by remember { mutableStateOf(false) }
        // loadFont is a composable call, so it can't run inside remember
        val mutFontFamily : String? = nativeAdModel.textFont
        val fontFamily = if (mutFontFamily == null) null else loadFont(LocalContext.current, mutFontFamily)
        // Falls back to the regular weight when no weight is set
        val fontWeight = nativeAdModel.textFontWeight ?: FontWeight.Normal.weight
        val textColor = resolveColor(nativeAdModel.textColor)

        // Kept in remembered state so a shrunk size survives the recompositions that each shrink
        // step causes; without remember, each recomposition would reset the size and the loop
        // would not end.
        var textStyle by remember{ mutableStateOf(TextStyle(
            color = textColor,
            fontSize = nativeAdModel.textSize.sp,
            fontWeight = FontWeight(fontWeight),
            fontFamily = fontFamily,
            lineHeight = nativeAdModel.lineHeight?.em ?: TextUnit.Unspecified
        ))}

        // Acts as the floor for shrinking: null turns shrinking off, otherwise the size never goes
        // below it.
        val maxFontSize = nativeAdModel.minimumTextSize

        val onTextLayout: (TextLayoutResult) -> Unit =
            if (maxFontSize == null) {
                // Only make text visible
                { visible = true }
            } else {
                { layoutResult ->
                    var fontSize = textStyle.fontSize.value
                    // if text is too long, make it smaller until it fits or reaches maxFontSize
                    if (layoutResult.hasVisualOverflow && fontSize > maxFontSize) {
                        // Each step keeps 95% of the size but stops at the floor; for example,
                        // 20sp with floor 12 goes 20, 19, 18.05, and a step from 12.5 lands on 12
                        // rather than 11.875.
                        fontSize = max(maxFontSize, fontSize * 0.95f)
                        // Writing the state causes recomposition and a fresh layout, which calls
                        // this callback again with the new size.
                        textStyle = textStyle.copy(fontSize = fontSize.sp)
                    } else {
                        // Reached when the text fits or the size equals the floor; at the floor
                        // the text may still overflow and is then clipped.
                        visible = true
                    }

                }
            }

        val mutWidth : Int? = nativeAdModel.width

        // With softWrap off, long text overflows instead of wrapping, which is what
        // hasVisualOverflow catches; the outer padding comes before background so it stays
        // uncoloured, while innerPadding sits inside the coloured area.
        Text(
            text = text,
            overflow = TextOverflow.Clip,
            softWrap = false,
            maxLines = nativeAdModel.maxLines,
            style = textStyle,
            onTextLayout = onTextLayout,
            modifier = modifier
                .then(if (mutWidth!= null) {Modifier.width(mutWidth.dp) } else{ Modifier })
                .padding(
                    start = nativeAdModel.padding.left.dp,
                    top = nativeAdModel.padding.top.dp,
                    end = nativeAdModel.padding.right.dp,
                    bottom = nativeAdModel.padding.bottom.dp
                )
                .background(resolveColor(nativeAdModel.backgroundColor))
                .padding(
                    start = nativeAdModel.innerPadding.left.dp,
                    top = nativeAdModel.innerPadding.top.dp,
                    end = nativeAdModel.innerPadding.right.dp,
                    bottom = nativeAdModel.innerPadding.bottom.dp
                )
                // do not draw until visibility set to true
                .drawWithContent { if (visible) { drawContent()}  },
        )
    }

}
