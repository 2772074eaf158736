package app.ui.transform

import android.graphics.Bitmap
import coil.size.Size
import x7.b_2

/**
 * Equal key() values should mean transform gives the same output.
 */
interface ImageTransformation {

    /**
     * Transform the [input] and return the result.
     */
    suspend fun transform(pool: b_2, input: Bitmap, size: Size): Bitmap

    /**
     * A string that identifies this transformation.
     */
    fun key(): String
}
