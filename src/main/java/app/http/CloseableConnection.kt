/*
 * Adapts an HttpsURLConnection to Closeable so callers can use `use`, and closing disconnects it.
 * Each stream is fetched lazily and cached, so repeated reads of the property return the same
 * stream object.
 */
package app.http

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import javax.net.ssl.HttpsURLConnection

class CloseableConnection(
    val connection: HttpsURLConnection
): Closeable {
    private val inputStreamLazy = lazy {
        connection.inputStream
    }
    val inputStream get() = inputStreamLazy.value

    private val outputStreamLazy = lazy {
        connection.outputStream
    }
    val outputStream get() = outputStreamLazy.value

    /**
     * Disconnect runs even if neither stream was ever opened.
     */
    override fun close() {
        connection.disconnect()
    }

    companion object {
        fun create(connection: HttpsURLConnection): CloseableConnection = CloseableConnection(connection)
    }

}
