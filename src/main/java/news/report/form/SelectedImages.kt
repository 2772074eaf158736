/*
 * Shows the photos and videos picked for a news report as a grid of square thumbnails, four to a
 * row, read from a StateFlow of URIs. Each thumbnail is loaded asynchronously through Coil with
 * rounded corners and a placeholder, and a video gets a single decoded frame with a camera icon on
 * top. Tapping a thumbnail's delete button reports its list position to onImageDeleted. Removing
 * the item is left to whoever owns the flow, and the grid redraws when a new list is emitted.
 */
package news.report.form

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ixrerix.labelTextColor
import coil.compose.rememberAsyncImagePainter
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import kotlinx.coroutines.flow.StateFlow
import com.mecom.tctubantia.nl.R

@Composable
fun SelectedImagesSection(selectedImagesFlow: StateFlow<List<Uri>>, onImageDeleted: (position: Int) -> Unit) {
    // Recomposes on every emission, so the positions passed down match the list currently emitted.
    val selectedImages = selectedImagesFlow.collectAsState().value
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        if (selectedImages.isNotEmpty()) {
            Text(
                text = stringResource(id = R.string.report_news_added_photos),
                style = TextStyle(fontSize = 14.sp, color = MaterialTheme.colors.labelTextColor)
            )
        }
        var index = 0
        // index advances once per cell, empty ones included, so five images give two rows: items 0
        // to 3 in the first, then item 4 and three empty cells (5, 6, 7), after which the loop
        // stops.
        while (index < selectedImages.size) {
            Row {
                // Four cells per row; cells past the last image stay empty
                for (column in 0..3) {
                    // Cells past the end get a null URI, which Coil draws with the fallback
                    // drawable.
                    val uri = if (index < selectedImages.size) selectedImages[index] else null
                    Box(modifier = Modifier.weight(1f).aspectRatio(1f)) {
                        // The list index is the position that onImageDeleted receives.
                        SelectedImageItem(uri, index, onImageDeleted)
                    }
                    index++
                }
            }
        }
    }
}

@Composable
private fun SelectedImageItem(uri: Uri?,
                              position: Int,
                              onImageDeleted: (position: Int) -> Unit) {
    val context = LocalContext.current
    // A URI counts as a video only when its last path segment contains "video"; a null URI or a
    // missing segment counts as an image.
    val isVideo = uri?.lastPathSegment?.contains("video") ?: false
    Box(modifier = Modifier.padding(2.dp)) {
        val request = buildImageRequest(context, isVideo)
        Image(
            painter = rememberAsyncImagePainter(ImageRequest.Builder(context).data(uri).apply(request).build()),
            contentDescription = "selected_image_position_$position",
        )
        // Empty padding cells get no delete button, so onImageDeleted only receives positions of
        // real items.
        if (uri != null) {
            IconButton(
                modifier = Modifier.size(24.dp).align(Alignment.TopEnd),
                onClick = {
                    onImageDeleted(position)
                }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.delete_selected_image),
                    contentDescription = "delete_selected_image_position_$position",
                )
            }
        }
        // The camera icon sits over the centre of the decoded frame so that videos stand apart
        // from photos.
        if (isVideo) {
            Image(
                painter = painterResource(id = R.drawable.ic_baseline_videocam_24),
                contentDescription = "video_icon_image_thumbnail_position_$position",
                modifier = Modifier.size(24.dp).align(Alignment.Center),
            )
        }
    }

}

/**
 * Returns a builder extension rather than a finished request, so the caller sets the data first
 * and then applies these settings with apply.
 */
private fun buildImageRequest(context: Context, isVideo: Boolean): ImageRequest.Builder.() -> Unit {
    return {
        crossfade(true)
        transformations(RoundedCornersTransformation(16f))
        // The same rounded drawable stands in while loading, on a load error and for null data, so
        // empty cells look like thumbnails that are still loading.
        placeholder(R.drawable.rounded_placeholder)
        error(R.drawable.rounded_placeholder)
        fallback(R.drawable.rounded_placeholder)
        if (isVideo) {
            // Lets Coil take one frame from the video file instead of trying to decode it as an
            // image.
            decoderFactory(VideoFrameDecoder.Factory())
        }
    }
}
