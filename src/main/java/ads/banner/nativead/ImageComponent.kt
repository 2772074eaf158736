/*
 * Draws a model-described image fetched from a URL through a painter provider, applying padding,
 * size, border, corner clip and background from the model. The painter's load callback and the
 * layout callback share two local flags, so onImageLaidOut is invoked once the image has loaded
 * and then been laid out. The unit converter and painter provider are constructor defaults and can
 * be replaced through the constructor.
 */
package ads.banner.nativead

import ads.banner.react.DimensionConverter
import ads.banner.react.DimensionConverterImpl
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.imageloader.ImagePainterFactory
import app.imageloader.ImagePainterProvider
import be.pellatix.advertising.banner.privivan.model.ContentMode
import be.pellatix.advertising.banner.privivan.model.NativeAdModel

internal class ImageComponent(
    private val nativeAdModel: NativeAdModel.Image,
    private val imageUrl: String?,
    private val onImageLaidOut: (() -> Unit)?,
    private val imagePainterProvider: ImagePainterProvider = ImagePainterFactory(),
    private val dpPixelConverter: DimensionConverter = DimensionConverterImpl
) : NativeAdComponent() {
    @Composable
    override fun render(modifier: Modifier) {
        // Set by the painter's load callback and read by the layout callback; loadCallbackFired
        // stops a second invocation while these locals live.
        var imageLoaded = false
        var loadCallbackFired = false
        val image = imageUrl
        // An empty or null URL draws nothing.
        if (image == null || image.isEmpty()) return
        val context = LocalContext.current
        // The corner radius is truncated by toInt before conversion, so 8.7 is converted as 8.
        val radiusPx = dpPixelConverter.dpToPx(context, nativeAdModel.cornerRadius.toInt())
        val painter = imagePainterProvider.createPainter(context, image) { _ -> imageLoaded = true }
        val contentScale = when (nativeAdModel.contentMode) {
            ContentMode.fit -> ContentScale.Fit
            // fill maps to Crop, which scales the image to cover the bounds and cuts off the
            // overflow; fit keeps the whole image visible.
            ContentMode.fill -> ContentScale.Crop
        }
        // Order matters: padding sits outside the size and border, and the background comes after
        // clip so it stays inside the rounded corners. Without a model height the image fills the
        // width; a model width is added only when given.
        val imageModifier = modifier
            .padding(
                start = nativeAdModel.padding.left.dp,
                top = nativeAdModel.padding.top.dp,
                end = nativeAdModel.padding.right.dp,
                bottom = nativeAdModel.padding.bottom.dp,
            )
            .onGloballyPositioned {
                // Fire the callback once, the first time the image is laid out after loading
                if (imageLoaded && !loadCallbackFired) {
                    loadCallbackFired = true
                    onImageLaidOut?.invoke()
                }
            }
            .then(nativeAdModel.size?.height?.let { Modifier.height(it.dp) } ?: Modifier.fillMaxWidth())
            .then(nativeAdModel.size?.width?.let { Modifier.width(it.dp) } ?: Modifier)
            .then(
                when (nativeAdModel.contentMode) {
                    ContentMode.fit -> Modifier.fillMaxWidth()
                    ContentMode.fill -> Modifier.fillMaxSize()
                }
            )
            // The same radiusPx goes into both shapes; keep them in step so the two shapes match.
            .border(nativeAdModel.borderWidth.dp, resolveColor(nativeAdModel.borderColor), RoundedCornerShape(radiusPx))
            .clip(RoundedCornerShape(radiusPx))
            .background(resolveColor(nativeAdModel.backgroundColor))
        Image(painter = painter, contentDescription = "", modifier = imageModifier, contentScale = contentScale)
    }
}
