/*
 * Wraps raw streams in buffered ones; HttpClient2 takes this object as a parameter, so the
 * wrapping can be swapped out.
 */
package app.http

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.InputStream
import java.io.OutputStream

object BufferedStreamFactory {
    fun bufferInput(inputStream: InputStream): BufferedInputStream = BufferedInputStream(inputStream)
    fun bufferOutput(outputStream: OutputStream): BufferedOutputStream = BufferedOutputStream(outputStream)

}
