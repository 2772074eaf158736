/*
 * Renders a native ad box in Compose, taking its background and padding from the model and then
 * rendering, inside the box's scope, each child component the content lambda returns.
 */
package ads.banner.nativead

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import be.pellatix.advertising.banner.privivan.model.NativeAdModel

internal data class BoxViewModel(
    private val nativeAdModel: NativeAdModel.Box,
    val content: BoxScope.() -> List<NativeAdComponent>,
) : NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {
        // Background comes before padding, so the colour also fills the padded edge. Without a
        // model height the box wraps its children but still spans the full width.
        Box(
            modifier = modifier
                .background(resolveColor(nativeAdModel.backgroundColor))
                .padding(
                    start = nativeAdModel.padding.left.dp,
                    top = nativeAdModel.padding.top.dp,
                    end = nativeAdModel.padding.right.dp,
                    bottom = nativeAdModel.padding.bottom.dp,
                )
                .then(
                    nativeAdModel.height?.let {
                        Modifier.height(it.dp).fillMaxWidth()
                    } ?: Modifier.fillMaxWidth(),
                ),
        ) {
            // content is called on every render, and children get a plain Modifier, so the box's
            // own modifiers do not pass to them.
            content().forEach { it.render(Modifier) }
        }
    }
}
