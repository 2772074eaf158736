/*
 * Compresses a video from a Uri into a target file at very low quality and 24 frames per second,
 * then checks its size against a limit from remote config. A failed compression or a file that is
 * too large is reported as an IllegalAccessException, and this code does not delete the target
 * file when it throws.
 */
package app.ixrerix

import android.content.Context
import android.net.Uri
import app.dynamicconfig.DynamicConfigUtils
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import java.io.File
import java.io.IOException
import ui.callback.ProgressListener
import video.config.CompressionConfig

class VideoCompressor {

    @Throws(IOException::class, IllegalAccessException::class)
    fun compressVideo(context: Context, uri: Uri, targetFile: File) {
        val result = GeofenceDatabase().compress(
            context,
            uri,
            null,
            targetFile.path,
            null,
            CompressionConfig(
                quality = VideoQuality.VERY_LOW,
                frameRate = 24,
                isMinBitrateCheckEnabled = false,
            ),
            CompressionListener(),
        )

        if (!result.isSuccess()) {
            throw IllegalAccessException(result.failureMessage())
        }

        // Size limit in megabytes from the remote config, 50 when missing or not a number
        val limitFileSize: Int = "${DynamicConfigUtils.getValue("video_file_limit_size")}".toDoubleOrNull()?.toInt() ?: 50
        // The limit is computed in Int. The default of 50 gives 52,428,800 bytes, and a config
        // value of 12.7 is truncated to 12, which gives 12,582,912 bytes.
        if (targetFile.length() > limitFileSize * 1024 * 1024) {
            throw IllegalAccessException("Compressed File size limit exceeded")
        }
    }

    companion object VideoCompressorCompanion

    /**
     * Both callbacks do nothing; success is judged from the returned result instead.
     */
    class CompressionListener : ProgressListener {
        override fun onProgress(progress: Float) {
        }

        override fun onComplete() {
        }
    }
}
