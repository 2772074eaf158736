/*
 * Draws a one-pixel line in the model's line color across a full-width canvas, inset by the model
 * padding.
 */
package ads.banner.nativead

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import be.pellatix.advertising.banner.privivan.model.NativeAdModel

internal class LineComponent (
    private val nativeAdModel: NativeAdModel.Line,
) : NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {
        val color = resolveColor(nativeAdModel.lineColor)
        Canvas(
            modifier.fillMaxWidth().padding(
                start = nativeAdModel.padding.left.dp,
                top = nativeAdModel.padding.top.dp,
                end = nativeAdModel.padding.right.dp,
                bottom = nativeAdModel.padding.bottom.dp,
            )
        ) {
            // The line runs from the top-right corner to the bottom-left; when the canvas height
            // is zero it lies flat along the top edge.
            drawLine(color, Offset(size.width, 0f), Offset(0f, size.height), strokeWidth = 1.0f)
        }
    }
}
