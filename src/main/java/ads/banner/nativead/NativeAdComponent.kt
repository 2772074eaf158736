package ads.banner.nativead

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * One element of a native ad template, drawn with Compose.
 */
sealed class NativeAdComponent {
    @Composable
    abstract fun render(modifier: Modifier)
}
