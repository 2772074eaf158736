/*
 * Keeps media for a report in one cache subfolder: copyAndCompressFile writes one converted copy
 * per source URI there, listReportFiles reads the copies back, and clearCache removes the whole
 * folder. All three use the same folder name under the cache directory.
 */
package app.ixrerix

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IxreRixFileManager(val context: Context) : ReportFileManager {

    override fun clearCache() {
        val mediaFolder = File(context.cacheDir, "news_report_folder")
        mediaFolder.deleteRecursively()
    }

    suspend fun copyAndCompressFile(
        sourceUri: Uri,
        copier: FileCopier
    ) {
        withContext(Dispatchers.IO) {
            try {
                val contentResolver = context.contentResolver
                val mimeType = contentResolver.getType(sourceUri)
                val mimeTypeMap = MimeTypeMap.getSingleton()
                val extension = mimeTypeMap.getExtensionFromMimeType(mimeType)
                // Slashes are replaced so a path-like segment cannot reach into a subfolder; for
                // example, segment "a/b" with type image/jpeg gives "a_b.jpg".
                val uuid = (sourceUri.lastPathSegment ?: "defaultName").replace('/', '_').replace('\\', '_')
                val fileName = "$uuid.$extension"


                val cacheLocationFile = getReportFolder(context)
                val targetFile = File(cacheLocationFile, fileName)
                // Deleting and then recreating the file leaves an empty target, which the copier
                // expects before it fills the file.
                targetFile.delete()
                targetFile.createNewFile()
                try {
                    copier.copyTo(sourceUri, targetFile)
                } catch (e: Exception) {
                    // A partial output is removed before rethrowing, so a failed copy leaves no
                    // file for listReportFiles.
                    targetFile.delete()
                    throw e
                }
            } catch (e: Exception) {
                // Failures are only logged; the caller gets no exception.
                Log.e("IxreRixFileManager", "error", e)
                e.printStackTrace()
            }
        }
    }

    fun getReportFolder(context: Context): File {
        val file = File(context.cacheDir, "news_report_folder")
        if(!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * Returns null when the folder does not exist, for example after clearCache.
     */
    fun listReportFiles(context: Context): Array<File>? {
        val targetFolder = File(context.cacheDir, "news_report_folder")
        return targetFolder.listFiles()
    }

    companion object
}
