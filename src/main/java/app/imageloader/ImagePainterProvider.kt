package app.imageloader

import android.content.Context
import androidx.compose.runtime.Composable
import coil.compose.ImagePainter

/**
 * Call it during composition, because the painter is remembered across recompositions.
 */
interface ImagePainterProvider {

  /**
   * Creates and remembers an [ImagePainter] for the passed-in [url].
   * Callers of this function can maintain state when an image loads by providing a lambda to
   * the [onSuccess] parameter as a side effect.
   */
  @Composable
  fun createPainter(context: Context, url: String, onSuccess: (Boolean) -> Unit): ImagePainter
}
