// Stand-in for LightCompressor's video compressor (not served here; re-encoding needs the device's
// MediaCodec, which the JVM host lacks). It copies the video to the destination unchanged, reports
// the progress and returns the result in the shape VideoCompressor reads.
package app.ixrerix

import android.content.Context
import android.net.Uri
import java.io.File
import ui.callback.ProgressListener
import video.config.CompressionConfig

class GeofenceDatabase {

    class Result(private val success: Boolean, private val message: String?) {
        fun isSuccess() = success
        fun failureMessage() = message
    }

    fun compress(
        context: Context,
        srcUri: Uri?,
        srcPath: String?,
        destination: String,
        streamableFile: String?,
        configuration: CompressionConfig,
        listener: ProgressListener,
    ): Result = try {
        val input = srcUri?.let { context.contentResolver.openInputStream(it) } ?: File(srcPath!!).inputStream()
        input.use { source -> File(destination).outputStream().use { source.copyTo(it) } }
        listener.onProgress(100f)
        listener.onComplete()
        Result(true, null)
    } catch (e: Exception) {
        Result(false, e.message)
    }
}
