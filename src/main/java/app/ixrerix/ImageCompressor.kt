package app.ixrerix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.IOException

/**
 * Copies a picked image as a JPEG whose longest side is at most [maxSide] pixels.
 */
class ImageCompressor(private val context: Context, private val maxSide: Int = 1920) : FileCopier {

    @Throws(IOException::class, IllegalAccessException::class)
    override fun copyTo(sourceUri: Uri, targetFile: File) {
        val bitmap = context.contentResolver.openInputStream(sourceUri)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalAccessException("Cannot decode image $sourceUri")
        val scale = maxSide.toFloat() / maxOf(bitmap.width, bitmap.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else {
            bitmap
        }
        targetFile.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    }
}
