/*
 * A callback that fills a target file from a content URI.
 */
package app.ixrerix

import android.net.Uri
import java.io.File
import java.io.IOException

fun interface UriCopyCallback {

    @Throws(IOException::class, IllegalAccessException::class)
    fun copyTo(sourceUri: Uri, targetFile: File)
}
