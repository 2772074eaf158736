/*
 * Lays out a horizontal row whose children come from the content function, called in RowScope on
 * each render, and gives spaces and nested containers weights so spaces share leftover width.
 * Background is applied before padding, so the color also fills the padded area. Equality and
 * hashing cover the model and the content function.
 */
package ads.banner.nativead

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import be.pellatix.advertising.banner.privivan.model.NativeAdModel

internal class RowViewModel(
    private val nativeAdModel: NativeAdModel.Row,
    val content: RowScope.() -> List<NativeAdComponent>,
) : NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {
        val finalModifier = modifier
            .background(resolveColor(nativeAdModel.backgroundColor))
            .padding(
                start = nativeAdModel.padding.left.dp,
                top = nativeAdModel.padding.top.dp,
                end = nativeAdModel.padding.right.dp,
                bottom = nativeAdModel.padding.bottom.dp,
            )
        Row(finalModifier) {
            // Unweighted children are measured first and the rest is split by weight, so with one
            // space (1) and one nested container (99) the container gets 99/100 of the remaining
            // width.
            content().forEach { nativeComponent ->
                when (nativeComponent) {
                    is SpaceComponent -> nativeComponent.render(Modifier.weight(1.0f))
                    // Nested containers get 99.0f against 1.0f for spaces, and are centred
                    // vertically like the other elements.
                    is ColumnViewModel,
                    is RowViewModel,
                    is BoxViewModel -> nativeComponent.render(Modifier.weight(99.0f).align(Alignment.CenterVertically))
                    else -> nativeComponent.render(Modifier.align(Alignment.CenterVertically))
                }
            }
        }
    }

    override fun toString(): String {
        return "RowViewModel(nativeAdModel=$nativeAdModel, content=$content)"
    }

    override fun hashCode(): Int {
        var result = nativeAdModel.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    /**
     * The content function is compared with its own equals, so two rows with equal models still
     * differ unless that function value compares equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RowViewModel) return false
        if (nativeAdModel != other.nativeAdModel) return false
        if (content != other.content) return false
        return true
    }
}
