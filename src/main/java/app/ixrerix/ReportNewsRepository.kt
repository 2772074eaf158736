/*
 * Turns cached media files into multipart parts and posts them together with the report's text
 * fields. submitIxreRix runs on the IO dispatcher, builds one part per file and sends everything
 * in one request. It wraps either the file counts or the exception in Result2.
 */
package app.ixrerix

import android.net.Uri
import android.webkit.MimeTypeMap
import app.bridge.result.Result2
import app.bridge.result.ServiceFactory
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ReportNewsRepository {

    @Throws(IOException::class)
    fun createMultipartPart(file: File): MultipartBody.Part? {
        val fileUri = Uri.fromFile(file).toString()
        // The MIME type comes from the file name's extension; an unknown extension gives a null
        // media type.
        val extension = MimeTypeMap.getFileExtensionFromUrl(fileUri)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

        // An empty file yields null instead of a part.
        if (file.length() == 0L) {
            return null
        }

        // Reads the whole file into memory.
        val bytes = file.readBytes()

        val requestFile = bytes.toRequestBody(
            mimeType?.toMediaType()
        )
        return MultipartBody.Part.createFormData("files", file.name, requestFile)
    }

    suspend fun submitIxreRix(
        ixreRix: IxreRix,
        compressedFiles: Array<File>?
    ): Result2<IxreRixResponse> {

        return withContext(Dispatchers.IO) {
            var ixreRixResponse: Result2<IxreRixResponse>
            try {
                val files = compressedFiles?.map { createMultipartPart(it) }
                // The counts come from the local files, not from the server reply. For example, 3
                // files with one empty give (3, 2, false), and a null array gives (0, 0, true)
                // because null equals null.
                val response = IxreRixResponse(
                    compressedFiles?.size ?: 0,
                    files?.count { it != null } ?: 0,
                    compressedFiles?.size == files?.count { it != null }
                )
                ServiceFactory.getReportService().postReport(
                    ixreRix.description?.toRequestBody(),
                    ixreRix.name?.toRequestBody(),
                    ixreRix.email?.toRequestBody(),
                    ixreRix.phone?.toRequestBody(),
                    ixreRix.location?.toRequestBody(),
                    files
                )
                ixreRixResponse = Result2.Success(response)
            } catch (e: Exception) {
                e.printStackTrace()
                ixreRixResponse = Result2.Error(e)
            }
            return@withContext ixreRixResponse
        }
    }

}
