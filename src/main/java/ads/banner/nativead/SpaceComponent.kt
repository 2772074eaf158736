/*
 * Draws an empty Spacer sized only by the modifier its parent passes, such as the weight a Row
 * assigns.
 */
package ads.banner.nativead

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import be.pellatix.advertising.banner.privivan.model.NativeAdModel

internal class SpaceComponent (
    nativeAdModel: NativeAdModel.Space): NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {
        Spacer(modifier)
    }
}
