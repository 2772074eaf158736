/*
 * Builds a Coil image request for a URL and returns a painter remembered with the composition's
 * current image loader. Crossfade is off whenever Espresso is on the classpath, and the caller's
 * callback runs with true once a load succeeds.
 */
package app.imageloader

import android.content.Context
import androidx.compose.runtime.Composable
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import coil.request.ErrorResult
import coil.request.SuccessResult

class ImagePainterFactory : ImagePainterProvider {

  /**
   * Probed once per instance on first use, then cached; a missing Espresso class yields false.
   */
  private val testEnvironment by lazy {
    try {
      // Check if we are running in Espresso test environment
      Class.forName("androidx.test.espresso.Espresso");
      true
    } catch (e: ClassNotFoundException) {
      false
    }
  }

  @Composable
  override fun createPainter(context: Context, url: String, onSuccess: (Boolean) -> Unit): ImagePainter {
    val image = ImageRequest.Builder(context)
      .crossfade(!isTestEnvironment())
      .data(url)
      .listener(listener = object : ImageRequest.Listener {
        // Only success reports back, always with true; errors, cancels and starts leave the
        // caller's state untouched.
        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
          onSuccess(true)
        }

        override fun onError(request: ImageRequest, result: ErrorResult) {
        }

        override fun onCancel(request: ImageRequest) {
        }

        override fun onStart(request: ImageRequest) {
        }
      })
      .build()
    val painter = rememberImagePainter(
      request = image,
      imageLoader = LocalImageLoader.current
    )
    return painter
  }

  /**
   * Returns true if we're currently running in an Espresso test environment.
   */
  private fun isTestEnvironment(): Boolean {
    return testEnvironment
  }
}
