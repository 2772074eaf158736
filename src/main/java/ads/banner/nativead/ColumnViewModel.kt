/*
 * Lays out a vertical column with a background, padding and an optional fixed height and width,
 * all taken from the column model. The content lambda gets the ColumnScope, so it can build
 * children that need the scope. Each child is then rendered in order.
 */
package ads.banner.nativead

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import be.pellatix.advertising.banner.privivan.model.NativeAdModel

data class ColumnViewModel(
    val nativeAdModel: NativeAdModel.Column,
    val content: (column: ColumnScope) -> List<NativeAdComponent>,
) : NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {

        Column(
            modifier = modifier
                .background(resolveColor(nativeAdModel.backgroundColor))
                .padding(
                    start = nativeAdModel.padding.left.toFloat().dp,
                    top = nativeAdModel.padding.top.toFloat().dp,
                    end = nativeAdModel.padding.right.toFloat().dp,
                    bottom = nativeAdModel.padding.bottom.toFloat().dp,
                )
                .then(nativeAdModel.height?.let { Modifier.height(it.toInt().dp) } ?: Modifier)
                .then(nativeAdModel.width?.let { Modifier.width(it.toInt().dp) } ?: Modifier)
        ) {
            content(this).forEach {
                when (it) {
                    is SpaceComponent -> {
                        // Weight 1 makes every SpaceComponent take an equal share of the height
                        // left over. With two of them, each gets half. The other children get an
                        // empty Modifier, not the one passed in.
                        it.render(
                            Modifier.weight(1f)
                        )
                    }
                    else -> it.render(Modifier)
                }
            }
        }
    }
}
