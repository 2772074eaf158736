package app.ixrerix

import android.net.Uri
import java.io.File
import java.io.IOException

/**
 * Fills targetFile from sourceUri; IxreRixFileManager creates the target empty before calling.
 */
fun interface FileCopier {

    @Throws(IOException::class, IllegalAccessException::class)
    fun copyTo(sourceUri: Uri, targetFile: File)
}
