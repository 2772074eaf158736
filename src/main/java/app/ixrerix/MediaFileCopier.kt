/*
 * Picks a converter for each source URI by its MIME type: image types go to ImageCompressor, and
 * anything else, including an unknown type, goes to VideoCompressor.
 */
package app.ixrerix

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException

class MediaFileCopier(val applicationContext: Context) : FileCopier {

    @Throws(IOException::class, IllegalAccessException::class)
    override fun copyTo(sourceUri: Uri, targetFile: File) {
        val contentType = applicationContext.contentResolver.getType(sourceUri)
        val copier = if (contentType?.contains("image") == true) {
            ImageCompressor(applicationContext)
        }
        else {
            // Wraps the video call as a FileCopier so both branches share copyTo.
            FileCopier { source, target -> VideoCompressor().compressVideo(applicationContext, source, target) }
        }

        copier.copyTo(sourceUri, targetFile)
    }
}
