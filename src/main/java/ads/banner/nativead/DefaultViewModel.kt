/*
 * Renders nothing, so a default model adds no visible content to the layout.
 */
package ads.banner.nativead

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import be.pellatix.advertising.banner.privivan.model.NativeAdModel

class DefaultViewModel(
    nativeAdModel: NativeAdModel.Default,
) : NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {
    }
}
